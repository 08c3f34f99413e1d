package com.garlevel.TowerDefender.Utility;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * An image, or an animation, loaded from one PNG. Each has a single frame, so an animation is
 * finished once its frame has been drawn. An unloaded image is loaded again on first use.
 */
public final class GameImage {
	private final String path;
	private Image image;
	private boolean finished;

	public GameImage(String path) {
		this.path = path;
	}

	public Image getImage() {
		// A failed load leaves image null, so every later call tries the load again.
		if (image == null) {
			load();
		}
		return image;
	}

	public void load() {
		try {
			image = Image.createImage(path);
		} catch (IOException e) {
			// On failure any earlier image is kept, and the error is only printed.
			e.printStackTrace();
		}
	}

	public void release() {
		image = null;
	}

	public boolean isUnloaded() {
		return image == null;
	}

	// A single frame has nothing to step.
	public boolean isAnimating() {
		return false;
	}

	public void update() {
	}

	/**
	 * Returns the current frame and steps past it.
	 */
	public Image getFrame() {
		// This is set before loading, so the animation counts as finished even when its image
		// fails to load.
		finished = true;
		return getImage();
	}

	public boolean isFinished() {
		return finished;
	}

	public void reset() {
		// Lets the single frame be drawn once more as a new run.
		finished = false;
	}
}
