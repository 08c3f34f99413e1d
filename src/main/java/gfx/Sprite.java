package gfx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sheet of frames cut from one image, with the animations that play them.
 *
 * A .GT file is laid out as follows (integers big-endian, as DataInputStream reads them):
 *   int    length of the PNG, then the PNG bytes: the one image that holds every frame
 *   short  frame count, then per frame:
 *            short x, y, w, h      where the frame lies in the image
 *            short ox, oy          where its top-left goes, relative to the point it is drawn at
 *                                  (0, 0 for a frame drawn from its top-left corner,
 *                                  -w/2, -h/2 for a frame drawn from its centre)
 *            byte  rect count, then per rect: short x, y, w, h (relative to the same point)
 *   short  animation count, then per animation:
 *            byte  step count, then per step: short frame (one step per draw)
 * A font sheet is the same file with no animations (see BitmapFont).
 */
public final class Sprite {

	private Image image;
	// per frame: x, y, w, h, ox, oy
	private short[][] frames;
	// per frame: its rects, four values each
	private short[][] rects;
	// per animation: its frames, one per step
	private short[][] animations;

	public Sprite() {
	}

	/**
	 * Returns the bytes of a resource.
	 */
	public static byte[] load(String path) {
		try {
			// Any Class object can fetch the resource; a path that starts with "/" is taken from
			// the resource root.
			InputStream in = "".getClass().getResourceAsStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			// Stops at the end of the stream, when read returns -1.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads a .GT sheet. The flag is passed as true by every caller and is not used.
	 */
	public void setImage(byte[] data, boolean flag) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// The PNG length comes first, so the array is sized before the read. readFully throws
			// EOFException when fewer bytes follow.
			byte[] png = new byte[in.readInt()];
			in.readFully(png);
			image = Image.createImage(png, 0, png.length);
			int frameCount = in.readShort();
			frames = new short[frameCount][6];
			rects = new short[frameCount][];
			for (int i = 0; i < frameCount; i++) {
				for (int j = 0; j < 6; j++) {
					frames[i][j] = in.readShort();
				}
				// Read unsigned, so a frame can have up to 255 rects, each four shorts long.
				rects[i] = new short[in.readUnsignedByte() * 4];
				for (int j = 0; j < rects[i].length; j++) {
					rects[i][j] = in.readShort();
				}
			}
			animations = new short[in.readShort()][];
			for (int i = 0; i < animations.length; i++) {
				// Read unsigned, so an animation can have up to 255 steps.
				animations[i] = new short[in.readUnsignedByte()];
				for (int j = 0; j < animations[i].length; j++) {
					animations[i][j] = in.readShort();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * After this call, every method that reads the frames throws until setImage runs again.
	 */
	public void release() {
		image = null;
		frames = null;
		rects = null;
		animations = null;
	}

	/**
	 * A frame outside the sheet (the tower card passes -1) has no size and draws nothing.
	 */
	public int getFrameWidth(int frame) {
		if (frame < 0 || frame >= frames.length) {
			return 0;
		}
		return frames[frame][2];
	}

	public int getFrameHeight(int frame) {
		if (frame < 0 || frame >= frames.length) {
			return 0;
		}
		return frames[frame][3];
	}

	/**
	 * Draws a frame at its offset from (x, y). Flag bit 0 mirrors it left to right about x; the
	 * other bits are not used.
	 */
	public void drawFrame(Graphics g, int frame, int x, int y, int flags) {
		if (frame < 0 || frame >= frames.length) {
			return;
		}
		short[] f = frames[frame];
		// Mirrored, the frame spans x - ox - w to x - ox, the reflection of x + ox to x + ox + w.
		// A centred frame with w 20 and ox -10 drawn at x 50 covers 40 to 60 either way.
		if ((flags & 1) != 0) {
			g.drawRegion(image, f[0], f[1], f[2], f[3], javax.microedition.lcdui.game.Sprite.TRANS_MIRROR,
					x - f[4] - f[2], y + f[5], Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawRegion(image, f[0], f[1], f[2], f[3], javax.microedition.lcdui.game.Sprite.TRANS_NONE,
					x + f[4], y + f[5], Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Copies rect number index of a frame into rect[0..3] as x, y, w, h. A frame without that
	 * rect gives zeros.
	 */
	public void getFrameRect(int frame, int[] rect, int index) {
		for (int i = 0; i < 4; i++) {
			// Each value is checked on its own, so a frame or rect index past the end fills zeros.
			// index must not be negative.
			if (frame >= 0 && frame < rects.length && index * 4 + 3 < rects[frame].length) {
				rect[i] = rects[frame][index * 4 + i];
			} else {
				rect[i] = 0;
			}
		}
	}

	short[] getAnimation(int animation) {
		// There is no range check, so an animation number outside the sheet throws.
		return animations[animation];
	}
}
