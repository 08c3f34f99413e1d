package serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes values to a stream and reads them back in the same order. Each value is a tag byte,
 * then its data (big-endian, as DataOutputStream writes it):
 *   1 Boolean    one byte, 0 or 1
 *   2 Integer    int
 *   3 boolean[]  int length, then one byte per entry
 *   4 int[]      int length, then one int per entry
 */
public final class RecordSerializer {

	public static void write(Object value, OutputStream out) throws IOException {
		// Wraps out without closing it, so the caller keeps ownership of the stream.
		DataOutputStream data = new DataOutputStream(out);
		if (value instanceof Boolean) {
			data.writeByte(1);
			data.writeBoolean(((Boolean) value).booleanValue());
		} else if (value instanceof Integer) {
			data.writeByte(2);
			data.writeInt(((Integer) value).intValue());
		} else if (value instanceof boolean[]) {
			boolean[] values = (boolean[]) value;
			data.writeByte(3);
			data.writeInt(values.length);
			for (int i = 0; i < values.length; i++) {
				data.writeBoolean(values[i]);
			}
		} else {
			int[] values = (int[]) value;
			data.writeByte(4);
			data.writeInt(values.length);
			for (int i = 0; i < values.length; i++) {
				data.writeInt(values[i]);
			}
		}
	}

	/**
	 * Reads the next value. A damaged stream throws, and a length longer than the bytes left is
	 * damage too.
	 */
	public static Object read(InputStream in, Object unused) throws IOException {
		DataInputStream data = new DataInputStream(in);
		// The tag is read as a signed byte.
		int tag = data.readByte();
		if (tag == 1) {
			return new Boolean(data.readBoolean());
		}
		if (tag == 2) {
			return new Integer(data.readInt());
		}
		// Any tag other than 1 or 2 reads a length first, so an unknown tag uses four more bytes
		// before it throws.
		int length = data.readInt();
		// The check counts entries against bytes. An int[] needs 4 bytes each, and a shortfall
		// past this point ends in EOFException from readInt.
		if (length > data.available()) {
			throw new IOException();
		}
		if (tag == 3) {
			boolean[] values = new boolean[length];
			for (int i = 0; i < length; i++) {
				values[i] = data.readBoolean();
			}
			return values;
		}
		if (tag == 4) {
			int[] values = new int[length];
			for (int i = 0; i < length; i++) {
				values[i] = data.readInt();
			}
			return values;
		}
		throw new IOException();
	}
}
