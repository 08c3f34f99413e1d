package com.garlevel.TowerDefender;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import static org.junit.Assert.assertTrue;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet under MicroEmulator's headless host, sends it keys and taps, and reads game
 * state through the MIDlet's own class loader. The host paints on each repaint the game's thread asks
 * for, so the game runs by itself; screen() paints one more frame into an image to read pixels.
 */
public final class Harness {
	public static final String MIDLET = "com.garlevel.TowerDefender.TowerDefenderMidlet";
	/** MicroEmulator's default device key codes. */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	/**
	 * Waits sleep for this long. They do not step the game, which runs on its own thread.
	 */
	public static final int FRAME_MS = 50;
	public static final String CONSTANTS = "com.garlevel.TowerDefender.Utility.GameConstants";

	private static Image screen;

	public interface Check {
		boolean ok() throws Exception;
	}

	private Harness() {
	}

	/** Starts the MIDlet the way the host does; each JVM starts with an empty record store. */
	public static void start() {
		// Every pixel coordinate in the tests assumes this 240x320 device.
		Headless.main(new String[] {"--resizableDevice", "240", "320", MIDLET});
		// The same size as the device, so screen() paints it one to one.
		screen = Image.createImage(240, 320);
	}

	/** Ends the running MIDlet and starts it again with fresh classes and the same record store. */
	public static void restart() throws Exception {
		((Thread) get(get("com.garlevel.TowerDefender.GameCanvas", "instance"), "gameThread")).stop();
		MIDletBridge.getMIDletAccess().destroyApp(true);
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Waits one frame of the game. */
	public static void frame() {
		try {
			Thread.sleep(FRAME_MS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Paints the current screen into an image (the game also advances one frame) and returns it. It
	 * paints on the host's event thread, so it never runs beside the host's own paint.
	 */
	public static Image screen() throws Exception {
		// An array so the anonymous Runnable can set the flag that the wait below reads.
		final boolean[] done = new boolean[1];
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
			public void run() {
				display().paint(screen.getGraphics());
				done[0] = true;
			}
		});
		// Frames keep pumping while the event thread gets to the paint; this gives up after 2 s.
		waitFor("a painted screen", 2000, new Check() {
			public boolean ok() {
				return done[0];
			}
		});
		return screen;
	}

	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	public static void key(int code) {
		DisplayAccess display = display();
		// Press and release together, then three frames (150 ms) for the game to act on the key.
		display.keyPressed(code);
		display.keyReleased(code);
		frames(3);
	}

	public static void tap(int x, int y) {
		DisplayAccess display = display();
		display.pointerPressed(x, y);
		display.pointerReleased(x, y);
		frames(3);
	}

	public static void drag(int x0, int y0, int x1, int y1) {
		display().pointerPressed(x0, y0);
		for (int i = 1; i <= 4; i++) {
			// Four equal steps, one frame apart; e.g. 200 to 100 moves through x 175, 150, 125 and
			// 100.
			display().pointerDragged(x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
			frame();
		}
		display().pointerReleased(x1, y1);
		frames(3);
	}

	/** Pumps frames until the check holds, failing after the given time. */
	public static void waitFor(String what, long millis, Check check) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The check runs before the clock, so a check that already holds returns without a frame.
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				Assert.fail("timed out waiting for " + what);
			}
			frame();
		}
	}

	public static void waitForScreen(final int state, long millis) throws Exception {
		waitFor("canvas state " + state, millis, new Check() {
			public boolean ok() throws Exception {
				return screenState() == state;
			}
		});
	}

	public static void waitForEngine(final int state, long millis) throws Exception {
		waitFor("engine state " + state, millis, new Check() {
			public boolean ok() throws Exception {
				return engineState() == state;
			}
		});
	}

	/** From the start, English, to the main menu. */
	public static void toMenu() throws Exception {
		// Canvas state 31 is the language list; English is its first option, at y 140-170.
		waitForScreen(31, 5000);
		tap(120, 155); // English
		waitForScreen(4, 10000);
	}

	/**
	 * True when the game's font ("font" or "largeFont") draws text at (x, y) (anchor TOP with LEFT or
	 * HCENTER; y -1: on any row) on the last screen(), in either of its two colours.
	 */
	public static boolean shows(String font, String text, int x, int y, int anchor) throws Exception {
		Object f = get(CONSTANTS, font);
		Object colour = get(f, "colorIndex");
		try {
			// The font's colour is set to 0 and 1 for the two tries, and the finally puts the
			// game's own colour back.
			return shows(f, text, x, y, anchor, 0) || shows(f, text, x, y, anchor, 1);
		} finally {
			set(f, "colorIndex", colour);
		}
	}

	private static boolean shows(Object f, String text, int x, int row, int anchor, int colour) throws Exception {
		int h = ((Integer) call(f, "getHeight")).intValue();
		// One rendering of the text on a white strip and one on a black strip, each 240 wide and
		// one line high.
		int[][] px = new int[2][240 * h];
		set(f, "colorIndex", Integer.valueOf(colour));
		for (int i = 0; i < 2; i++) {
			// A new mutable image is white; fillRect uses the default black.
			Image im = Image.createImage(240, h); // white, then black: glyph pixels are alike on both
			if (i == 1) {
				im.getGraphics().fillRect(0, 0, 240, h);
			}
			call(f, "drawString", im.getGraphics(), text, x, 0, anchor);
			im.getRGB(px[i], 0, 240, 0, 0, 240, h);
		}
		// row -1 tries every top y from 0 to 320 - h; any other row tries that y only.
		for (int y = Math.max(row, 0); y + h <= (row < 0 ? 320 : row + h); y++) {
			boolean all = true;
			for (int p = 0; p < px[0].length && all; p++) {
				// A pixel that differs between the two renderings is background and matches
				// anything. One that is equal is a glyph pixel and must equal the screen there. x
				// is already in the rendering, so the strip is compared from screen x 0.
				all = px[0][p] != px[1][p] || (px[0][p] & 0xffffff) == rgb(p % 240, y + p / 240);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	/** From the start to level 1's first frames. */
	public static void toLevelOne() throws Exception {
		toMenu();
		key(FIRE); // Play
		waitForScreen(6, 3000);
		key(FIRE); // level 1
		waitForScreen(9, 10000);
	}

	/** Moves the cursor to (col, row), opens the strip with FIRE and buys its first tower with FIRE. */
	public static void build(int col, int row) throws Exception {
		// Column first, then row, one key per tile.
		while (((Integer) get(CONSTANTS, "cursorCol")).intValue() != col) {
			key(((Integer) get(CONSTANTS, "cursorCol")).intValue() < col ? RIGHT : LEFT);
		}
		while (((Integer) get(CONSTANTS, "cursorRow")).intValue() != row) {
			key(((Integer) get(CONSTANTS, "cursorRow")).intValue() < row ? DOWN : UP);
		}
		key(FIRE);
		// Engine state 17 is the tower card.
		if (engineState() == 17) {
			key(FIRE); // the tower card, shown before the help was seen
		}
		key(FIRE);
	}

	/**
	 * From level 1's tutorial, builds the defence that wins it: three machine guns (60 score, 20
	 * each) inside the road's two bends and beside the gate.
	 */
	public static void defendLevelOne() throws Exception {
		toLevelOne();
		// Engine state 19 is the tutorial; FIRE plays.
		waitForEngine(19, 5000);
		key(FIRE);
		build(7, 5);
		build(9, 8);
		build(10, 10);
	}

	/** Plays on (dismissing the enemy cards) until the engine reaches the state. */
	public static void playUntil(int state, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (engineState() != state) {
			assertTrue("timed out waiting for engine state " + state, System.currentTimeMillis() < end);
			if (engineState() == 16) {
				key(FIRE);
			}
			frame();
		}
	}

	public static Object engine() throws Exception {
		return get("com.garlevel.TowerDefender.GameEngine", "instance");
	}

	public static int num(Object o) {
		return ((Integer) o).intValue();
	}

	/** The score, the currency towers are bought with. */
	public static int score() throws Exception {
		return num(call(engine(), "getScore"));
	}

	public static int screenState() throws Exception {
		return ((Integer) get("com.garlevel.TowerDefender.GameCanvas", "state")).intValue();
	}

	public static int engineState() throws Exception {
		return ((Integer) get("com.garlevel.TowerDefender.GameEngine", "state")).intValue();
	}

	/** A pixel of the image that screen() painted last. */
	public static int rgb(int x, int y) {
		int[] px = new int[1];
		screen.getRGB(px, 0, 1, x, y, 1, 1);
		// Only RGB, without alpha, so values compare with plain 0xRRGGBB numbers.
		return px[0] & 0xffffff;
	}

	public static Class game(String name) throws Exception {
		// Through the MIDlet's class loader, so statics are those of the running game and not
		// copies loaded by the test's loader.
		return Class.forName(name, true, MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
	}

	/** Reads a field: of a class when target is a class name, else of the object. */
	public static Object get(Object target, String name) throws Exception {
		Field f = field(target, name);
		// A class name means a static field, read with a null receiver.
		return f.get(target instanceof String ? null : target);
	}

	public static void set(Object target, String name, Object value) throws Exception {
		Field f = field(target, name);
		f.set(target instanceof String ? null : target, value);
	}

	/** Calls a method by name and argument count: static when target is a class name. */
	public static Object call(Object target, String name, Object... args) throws Exception {
		// Matched on name and argument count only. If two overloads have the same count, which one
		// comes first is not fixed: getDeclaredMethods has no order.
		for (Class c = type(target); c != null; c = c.getSuperclass()) {
			Method[] ms = c.getDeclaredMethods();
			for (int i = 0; i < ms.length; i++) {
				if (ms[i].getName().equals(name) && ms[i].getParameterTypes().length == args.length) {
					ms[i].setAccessible(true);
					// Integer arguments are unboxed by invoke for int parameters.
					return ms[i].invoke(target instanceof String ? null : target, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Class type(Object target) throws Exception {
		return target instanceof String ? game((String) target) : target.getClass();
	}

	private static Field field(Object target, String name) throws Exception {
		// Walks up the superclasses so inherited private fields are found too.
		for (Class c = type(target); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
