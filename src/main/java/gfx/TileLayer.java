package gfx;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A tile map of several layers, drawn with the frames of a tile sheet.
 *
 * A .tl file holds several maps, one after the other:
 *   byte  map count, then per map:
 *     byte  tile width, tile height, columns, rows, layer count
 *     per layer: rows * columns bytes, row after row: the frame of tile sheet that fills the cell,
 *                or 255 for an empty cell
 */
public final class TileLayer {

	public static final class Layer {
		private byte[] tiles;
		private boolean visible = true;

		public void setVisible(boolean visible) {
			this.visible = visible;
		}
	}

	private Layer[] layers;
	private int tileWidth;
	private int tileHeight;
	private int cols;
	private int rows;
	private Sprite sprite;

	public TileLayer() {
	}

	/**
	 * Makes room for up to n layers.
	 */
	public void init(int n) {
		// n must be at least the layer count of every map up to the one loaded. Extra layers are
		// not read, so the bytes after them would be read as the wrong fields.
		layers = new Layer[n];
	}

	/**
	 * Reads map number map of the file, in place of the map loaded before. Every layer starts
	 * visible.
	 */
	public void load(InputStream in, int map) {
		try {
			DataInputStream data = new DataInputStream(in);
			// The map count is read but not needed, because earlier maps are skipped by reading
			// them.
			data.readUnsignedByte();
			// Every map before the wanted one is read in full and overwritten, so loading map 2
			// reads three maps.
			for (int m = 0; m <= map; m++) {
				tileWidth = data.readUnsignedByte();
				tileHeight = data.readUnsignedByte();
				cols = data.readUnsignedByte();
				rows = data.readUnsignedByte();
				int layerCount = data.readUnsignedByte();
				// Every slot is cleared, so layers left from a map with more layers do not
				// survive.
				for (int i = 0; i < layers.length; i++) {
					layers[i] = null;
					if (i < layerCount) {
						layers[i] = new Layer();
						layers[i].tiles = new byte[cols * rows];
						data.readFully(layers[i].tiles);
					}
				}
			}
			// This closes the caller's stream too. It is not reached after a read error.
			data.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Layer getLayer(int index) {
		return layers[index];
	}

	/**
	 * The sheet whose frame c draws the tiles of code c.
	 */
	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}

	/**
	 * Draws the visible layers, first to last, into the w x h box at (x, y), with map pixel
	 * (scrollX, scrollY) at the box's top-left corner.
	 */
	public void paint(Graphics g, int x, int y, int w, int h, int scrollX, int scrollY) {
		// The range includes partly visible tiles at both edges: scrollX 50, w 100 and 16-pixel
		// tiles give columns 3 to 9.
		int firstCol = Math.max(0, scrollX / tileWidth);
		int lastCol = Math.min(cols - 1, (scrollX + w) / tileWidth);
		int firstRow = Math.max(0, scrollY / tileHeight);
		int lastRow = Math.min(rows - 1, (scrollY + h) / tileHeight);
		for (int i = 0; i < layers.length; i++) {
			if (layers[i] != null && layers[i].visible) {
				for (int row = firstRow; row <= lastRow; row++) {
					for (int col = firstCol; col <= lastCol; col++) {
						int code = getTile(col, row, i);
						if (code != -1) {
							sprite.drawFrame(g, code, x + col * tileWidth - scrollX, y + row * tileHeight - scrollY, 0);
						}
					}
				}
			}
		}
	}

	/**
	 * The code in a cell, or -1 when the cell is empty or outside the map.
	 */
	public int getTile(int col, int row, int layer) {
		if (col < 0 || row < 0 || col >= cols || row >= rows) {
			return -1;
		}
		// & 0xFF turns the signed byte back into 0..255, so codes above 127 stay positive.
		int code = layers[layer].tiles[row * cols + col] & 0xFF;
		if (code == 255) {
			// 255 marks an empty cell, so frame 255 of the tile sheet is never drawn.
			return -1;
		}
		return code;
	}

	/**
	 * The column under map pixel x.
	 */
	public int columnAt(int x) {
		// Division truncates toward zero: x 47 with 16-pixel tiles is column 2, and x from -15 to
		// -1 also gives column 0.
		return x / tileWidth;
	}

	/**
	 * The row under map pixel y.
	 */
	public int rowAt(int y) {
		return y / tileHeight;
	}

	public int getCols() {
		return cols;
	}

	public int getRows() {
		return rows;
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}
}
