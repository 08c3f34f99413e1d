/*
 * Holds the static state that every screen shares: screen and layout sizes, fonts, text tables,
 * the loaded level's map values, the unit tables and one GameImage per picture. Nothing here is
 * computed; other classes write these fields and read them back. init must run before any
 * GameImage field is read, because each one stays null until then.
 */
package com.garlevel.TowerDefender.Utility;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import gfx.BitmapFont;

/**
 * Values shared by every screen. The fonts and text tables are set once a language is chosen,
 * the level and map values when a level loads.
 */
public final class GameConstants {

	/**
	 * A position in pixels.
	 */
	public static final class Point {
		public int x;
		public int y;
	}

	public static int screenWidth;
	public static int screenHeight;
	public static final int designHeight = 320;
	public static int frameDelay = 50;

	public static BitmapFont font;
	public static BitmapFont largeFont;
	public static int menuFontSize = Font.SIZE_MEDIUM;
	public static int menuFontStyle = Font.STYLE_PLAIN;

	public static String[] menuWithSoundOff;
	public static String[] menuWithSoundOn;
	public static String[] confirmationWithSoundOff;
	public static String[] confirmationWithSoundOn;
	public static String[] unitNames;
	public static String[] unitDescriptions;

	public static int selectedLevel;
	public static int stage;
	public static int levelType;
	public static int mapRows;
	public static int mapCols;
	/**
	 * Mine.touches divides by these, so they must be nonzero once a level has loaded. Bunker takes
	 * the map width as mapCols * tileWidth: with 15 columns of 16 pixels that is 240, and 240 / 8
	 * / 2 + 1 gives 16 explosions.
	 */
	public static int tileWidth;
	public static int tileHeight;
	/**
	 * Mine.isStandingTileValid tests the road at this cell, so a mine can only be placed where the
	 * cursor stands on road.
	 */
	public static int cursorCol;
	public static int cursorRow;
	// the map's scroll position, subtracted from map positions when drawing
	public static final Point offset = new Point();

	/**
	 * Matches the length of unitFrameIds, which has one entry per unit type.
	 */
	public static final int unitTypeCount = 6;
	// frame of each unit type on its soldier or vehicle sheet
	public static final int[] unitFrameIds = { 4, 4, 4, 1, 4, 4 };
	/**
	 * This is not final, but FlyingUnit reads it only in its constructor and doubles it (3 << 1 is
	 * 6). A change reaches only the units built after it.
	 */
	public static int infantrySpeed = 3;
	public static int fireInterval = 8;
	public static final int maxItemCount = 7;
	public static final int stepCount = 0;

	public static final int padding = 5;
	public static final int panelPadding = 20;
	public static final int paddingX = 4;
	public static final int paddingY = 4;
	public static final int bottomMargin = 20;
	public static final int hudTop = 2;

	// per unit type, whether its enemy card has been shown
	public static boolean[] unitsSeen = new boolean[20];
	/**
	 * A plain Image, unlike the GameImage fields below, so init does not create it.
	 */
	public static Image publisherLogo;

	/**
	 * Each of these is null until init runs.
	 */
	public static GameImage logo, bottomBar, arrowImage, levelSlotImage, lockImage, selectionFrameImage;
	public static GameImage ratingDefaultImage, ratingZeroImage, ratingOneImage, ratingTwoImage;
	public static GameImage enemySheet, bulletSheet, wallSheet, towerSheet;
	public static GameImage topPanel, moneyIcon, idleIcon, activeIcon, scoreIcon;
	public static GameImage waveIconDefault, waveIdleIcon, waveIcon2, waveIcon3;
	public static GameImage mapImage, iconSlot, buttonIcon, starGold, starSilver, starBronze;
	public static GameImage startMarker, exitMarker, lastRowExitMarker;
	public static GameImage introTop, introBottom;
	public static GameImage firstAnimation, secondAnimation, thirdAnimation, fourthAnimation, fifthAnimation,
			sixthAnimation, seventhAnimation, eighthAnimation, ninthAnimation, tenthAnimation, eleventhAnimation,
			twelfthAnimation, thirteenthAnimation, fourteenthAnimation, fifteenthAnimation;

	/**
	 * Creates the image objects; each loads its PNG on first use.
	 */
	public static void init() {
		// The GameImage constructor only stores the path, so init reads no files. A missing or bad
		// PNG shows up only on the first getImage. load then prints the IOException and leaves the
		// image null, so every getImage tries to load it again and returns null.
		logo = new GameImage("/logo.png");
		bottomBar = new GameImage("/bottom_bar.png");
		arrowImage = new GameImage("/arrow.png");
		levelSlotImage = new GameImage("/level_slot.png");
		lockImage = new GameImage("/lock.png");
		selectionFrameImage = new GameImage("/selection_frame.png");
		ratingDefaultImage = new GameImage("/rating_none.png");
		ratingZeroImage = new GameImage("/rating0.png");
		ratingOneImage = new GameImage("/rating1.png");
		ratingTwoImage = new GameImage("/rating2.png");
		enemySheet = new GameImage("/menu_image0.png");
		bulletSheet = new GameImage("/menu_image1.png");
		wallSheet = new GameImage("/menu_image2.png");
		towerSheet = new GameImage("/menu_image4.png");
		topPanel = new GameImage("/top_panel.png");
		moneyIcon = new GameImage("/money0.png");
		idleIcon = new GameImage("/money1.png");
		activeIcon = new GameImage("/money3.png");
		scoreIcon = new GameImage("/score.png");
		waveIconDefault = new GameImage("/wave0.png");
		waveIdleIcon = new GameImage("/wave1.png");
		waveIcon2 = new GameImage("/wave2.png");
		waveIcon3 = new GameImage("/wave3.png");
		mapImage = new GameImage("/castle.png");
		iconSlot = new GameImage("/icon_slot.png");
		buttonIcon = new GameImage("/button.png");
		starGold = new GameImage("/star_gold.png");
		starSilver = new GameImage("/star_silver.png");
		starBronze = new GameImage("/star_bronze.png");
		startMarker = new GameImage("/marker_start.png");
		exitMarker = new GameImage("/marker_exit.png");
		lastRowExitMarker = new GameImage("/marker_exit_last.png");
		introTop = new GameImage("/intro_top.png");
		introBottom = new GameImage("/intro_bottom.png");
		// A GameImage has a single frame, so one of these animations is finished after its first
		// getFrame. Call reset before playing it again.
		firstAnimation = new GameImage("/anim1.png");
		secondAnimation = new GameImage("/anim2.png");
		thirdAnimation = new GameImage("/anim3.png");
		fourthAnimation = new GameImage("/anim4.png");
		fifthAnimation = new GameImage("/anim5.png");
		sixthAnimation = new GameImage("/anim6.png");
		seventhAnimation = new GameImage("/anim7.png");
		eighthAnimation = new GameImage("/anim8.png");
		ninthAnimation = new GameImage("/anim9.png");
		tenthAnimation = new GameImage("/anim10.png");
		eleventhAnimation = new GameImage("/anim11.png");
		twelfthAnimation = new GameImage("/anim12.png");
		thirteenthAnimation = new GameImage("/anim13.png");
		fourteenthAnimation = new GameImage("/anim14.png");
		fifteenthAnimation = new GameImage("/anim15.png");
	}
}
