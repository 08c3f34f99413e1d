package app.ui;

/**
 * What the board draws. Nothing is called through this type.
 */
public interface Drawable {
}
