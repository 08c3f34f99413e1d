package app.ui;

/**
 * Holds only static state; this flag is shared by every screen that reads it.
 */
public final class ShopScreen {

	// Set while a strip item chosen by a tap is being bought.
	public static boolean itemSelected;
}
