/*
 * A single full-screen MIDP canvas runs the game as a state machine, where the static state field
 * picks what paint draws and where key and pointer input goes. A background thread started in the
 * constructor calls repaint every frame delay. Paint first advances the current screen's logic and
 * then renders it. setState switches screens and, for the numbers in delayedStates, starts a
 * LoadingThread after a short pause. The language step loads the fonts and the localizedStrings
 * vector, which later screens read by fixed positions, and package-level static helpers let other
 * classes swap the menu, engine and text screen or rewind and release shared animations.
 */
package com.garlevel.TowerDefender;

import com.garlevel.TowerDefender.Utility.Command;
import com.garlevel.TowerDefender.Utility.DeviceSetup;
import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.RmsStore;

import gfx.BitmapFont;
import gfx.Sprite;
import popup.Dialog;
import app.levelselect.CreditsScreen;
import app.levelselect.DeviceConfig;
import app.levelselect.LevelSelectView;
import sound.AudioManager;
import splash.SplashScreen;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The constructor is private and getInstance builds the one object on first use. The run method
 * drives the frame loop, while the system calls paint and the key and pointer methods.
 */
public final class GameCanvas extends Canvas implements Runnable {
	
	/**
	 * These are the values of the static state field, on which paint and every input handler
	 * switch. Numbers not named here, such as 1 and 25, still appear in delayedStates and in
	 * setState(1).
	 */
	private static final int STATE_STATIC_SPLASH = 0;
	private static final int STATE_INTRO = 2;
	private static final int STATE_INIT_TEXT_HELP = 3;
	private static final int STATE_MENU = 4;
	private static final int STATE_CREDITS = 5;
	private static final int STATE_LEVEL_SELECT = 6;
	private static final int STATE_LEVEL_LOADING = 7;
	private static final int STATE_GAME_UPDATE = 9;
	private static final int STATE_LOADING = 10;
	private static final int STATE_GAME_END = 11;
	private static final int STATE_GAME_PAUSE = 12;
	private static final int STATE_SPLASH = 29;
	private static final int STATE_SPLASH_UPDATE = 30;
	private static final int STATE_SELECT_LANGUAGE = 31;
	private static final int STATE_INITIALIZE_LANGUAGE = 32;
	private static final int STATE_PUBLISHER_SPLASH = 33;
	
	/**
	 * Position of the loading label in localizedStrings, which is filled by loadText in the
	 * language step.
	 */
	private static final int TEXT_LOADING = 47;
	
	private Thread gameThread;
	
	private static GameCanvas instance;
	/**
	 * Static, so getScreen can report it without an instance; it starts at the static splash.
	 */
	private static int state = STATE_STATIC_SPLASH;
	
	/**
	 * Loaded on the first static-splash frame and dropped again by clearLogo.
	 */
	private Image logoImage = null;
	// UI Components  
	private GameEngine gameScreen;
	private DeviceConfig menuScreen;
	private Dialog dialog;
	private CreditsScreen panel;
	private LevelSelectView textScreen;
	
	//Loader
	private TextLoader localeLoader; 
	/**
	 * Paints and takes input during language selection; its getMode value chooses the fonts and
	 * the text set loaded.
	 */
	private TowerDefenderContainer gameFlow;
	
	/**
	 * Filled by loadText; screens read it by fixed index, such as 0, 2, 5, 7, 18, 19, 22, 33 to
	 * 44, 47 and 60.
	 */
	private Vector localizedStrings;
	
	/**
	 * Counts splash frames; both splash states share it and reset it to 0 when they hand over.
	 */
	private long frameCounter = 0;
	
	// states whose resources are prepared by a LoadingThread
	private int[] delayedStates = new int[]{1, 2, 3, 7, 25};
	
	/**
	 * setFullScreenMode comes first so getWidth and getHeight below report the full-screen size.
	 * The frame thread is started only after the other fields are set.
	 */
	private GameCanvas() {
		this.setFullScreenMode(true); 
		
		GameConstants.screenWidth = this.getWidth();
		GameConstants.screenHeight = this.getHeight();
		
		DeviceSetup.init();
		DeviceSetup.configure(this);
		
		GameConstants.init();
		
		AudioManager.getInstance().init();
		localeLoader = new TextLoader();
		gameFlow = new TowerDefenderContainer();
		localizedStrings = new Vector();
		gameThread = new Thread(this);
		gameThread.start();
	}
	
	/**
	 * The first call builds the canvas, whose constructor also starts the frame thread; later
	 * calls return that same object.
	 */
	public static GameCanvas getInstance() {
		if (instance == null) {
			instance = new GameCanvas();
		}
		return instance;
	}
	
	/**
	 * Splash and language states are left alone. Otherwise, in menu, text-help or play, or
	 * whenever audio is playing or enabled, music stops and a dialog is built if missing. Only
	 * during play, with the engine outside states 11, 24, 25, 26 and 28, does the canvas switch to
	 * the pause state.
	 */
	protected final void hideNotify() {
		System.out.println("hide notify ");
		
		if(state == STATE_STATIC_SPLASH || state == STATE_PUBLISHER_SPLASH || state == STATE_SELECT_LANGUAGE)
			return;
		
		if(state == STATE_MENU || state == STATE_INIT_TEXT_HELP || state == STATE_GAME_UPDATE || AudioManager.getInstance().isPlaying() || !AudioManager.getInstance().isSoundOff())
			{
				if(!AudioManager.getInstance().isSoundOff())
					AudioManager.getInstance().stop();
				// The dialog's labels are fixed when it is built: with sound off its second entry
				// is string 60, otherwise string 2. resetScreen clears it so it is built again.
				if (dialog == null) {
					if (AudioManager.getInstance().isSoundOff()) {
						dialog = new Dialog(GameConstants.confirmationWithSoundOn, 1);
					}else {
						dialog = new Dialog(GameConstants.confirmationWithSoundOff, 1);
					}
			 	}
				if(GameEngine.getState() != 24 && GameEngine.getState() != 28 && GameEngine.getState() != 11)
					if(state == STATE_GAME_UPDATE)
					{
						if(GameEngine.getState() != 25 && GameEngine.getState() != 26 && GameEngine.getState() != 24 && GameEngine.getState() != 28 && GameEngine.getState() != 11)
						{ 
							dialog.setType(0);
							setState(STATE_GAME_PAUSE);
						}
					} 
			}
	}

	/**
	 * Music track 0 restarts only when a menu or dialog exists, string 2 equals the second
	 * DeviceConfig title, and neither the static splash nor the intro is showing. The null checks
	 * come first, so elementAt(2) is read only once a menu or dialog has been made.
	 */
	protected final void showNotify() {
	  if((menuScreen != null || dialog != null) && (((String)localizedStrings.elementAt(2)).equals(DeviceConfig.getTitles()[1] + ""))){
		  if(state != STATE_STATIC_SPLASH  && state != STATE_INTRO)
		    AudioManager.getInstance().play(0);
		}
	}
	
	/**
	 * Makes two passes over state: the first advances logic for the menu, game, pause and
	 * splash-update states, and the second draws. Because the first pass may call setState, the
	 * second reads the new value, so a STATE_LOADING frame draws the text-help screen instead. Any
	 * exception is printed and the rest of the frame is skipped.
	 */
	protected final void paint(Graphics g) {
		try {
			switch (state) {
				case STATE_MENU:
					menuScreen.updateScroll();
					break;
				case STATE_GAME_UPDATE:
					gameScreen.update();
					break;
				case STATE_LOADING:
					setState(STATE_INIT_TEXT_HELP);
					break;
				case STATE_GAME_PAUSE:
					// While paused, the engine keeps updating only in its state 13, using the wall
					// clock as time.
					if (GameEngine.getState() == 13) {
						GameEngine.getInstance().update(System.currentTimeMillis());
					}
					break;
				case STATE_SPLASH_UPDATE:
					SplashScreen.update();
					break;
				default:
					break;
			}
			
			switch (state) {
			case STATE_STATIC_SPLASH:
				g.setColor(0xffffff);
				g.fillRect(0, 0, getWidth(), getHeight());
				if (logoImage == null) {
					logoImage = Image.createImage("/appon_logo.png");
				}
				// Centred by halving the spare space: a 100 px logo on a 240 px screen sits at x =
				// (240 - 100) >> 1 = 70.
				g.drawImage(logoImage, (getWidth() - logoImage.getWidth()) >> 1, (getHeight() - logoImage.getHeight()) >> 1, Graphics.LEFT | Graphics.TOP);

				if (logoImage != null) {
					// Frames 0 to 14 count up, and the 16th paint resets the counter and moves to
					// language selection, so the logo shows for about sixteen frame delays.
					if (frameCounter < 15) {
						frameCounter++;
					} else {
						frameCounter = 0L;
						setState(STATE_SELECT_LANGUAGE);
					}
				} else {
					return;
				}
				break;
			case STATE_INTRO:
				// The bottom layer is pinned to the screen bottom: y = screenHeight - frame
				// height, so 320 - 80 = 240.
				g.drawImage(GameConstants.introBottom.getFrame(), 0, GameConstants.screenHeight - GameConstants.introBottom.getFrame().getHeight(), Graphics.LEFT | Graphics.TOP);
				
				// The top layer loops by restarting once it reports finished.
				if(GameConstants.introTop.isFinished())
					GameConstants.introTop.reset();

				g.drawImage(GameConstants.introTop.getFrame(), 0, 0, Graphics.LEFT | Graphics.TOP);
				break;
			case STATE_INIT_TEXT_HELP:
				// Built with string 0 only if no text screen exists yet. The level-select case
				// reuses whatever object is present, so a different title appears only after
				// clearTextScreen.
				if (textScreen == null) {
					textScreen = new LevelSelectView(((String) localizedStrings.elementAt(0)));
					textScreen.setFont(GameConstants.font);
					textScreen.layout();
				}
				g.setColor(0x000000);
				g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
				g.setColor(0xff0000);
				
				// The label sits a quarter of the height above the bottom (y = 320 - 80 = 240 on a
				// 320 px screen). The two rules below it are one font height and ten pixels
				// further down.
				g.drawString((String) localizedStrings.elementAt(TEXT_LOADING) + "....", 5, GameConstants.screenHeight - (GameConstants.screenHeight >> 2),0);
				g.drawLine(0, GameConstants.screenHeight - (GameConstants.screenHeight >> 2) + g.getFont().getHeight(), GameConstants.screenWidth, GameConstants.screenHeight - (GameConstants.screenHeight >> 2) + g.getFont().getHeight());
				g.drawLine(0, GameConstants.screenHeight - (GameConstants.screenHeight >> 2) + g.getFont().getHeight() + 10, GameConstants.screenWidth, GameConstants.screenHeight - (GameConstants.screenHeight >> 2) + g.getFont().getHeight() + 10);
				break;
			case STATE_MENU:
				menuScreen.render(g);
				break;
			case STATE_CREDITS:
				if (panel == null) {
					panel = new CreditsScreen();
				}
				panel.paint(g);
				break;
			case STATE_LEVEL_SELECT:
				if (textScreen == null) {
					textScreen = new LevelSelectView(((String) localizedStrings.elementAt(5)));
					textScreen.setFont(GameConstants.font);
					textScreen.layout();
				}
				textScreen.paint(g);
				break;
			case STATE_LEVEL_LOADING:
				g.setColor(0x361f1f);
				g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
				g.setColor(0xffffff);
				// The level is stored zero-based and shown one-based, so selectedLevel 0 prints 1.
				// Text starts a sixteenth of the width in (15 px on 240) and an eighth of the
				// height above the bottom (280 on 320).
				GameConstants.font.drawString(g, (String) localizedStrings.elementAt(7) + (GameConstants.selectedLevel + 1) + " " +(String) localizedStrings.elementAt(22) + "...", GameConstants.screenWidth >> 4, GameConstants.screenHeight - (GameConstants.screenHeight >> 3), 0);
				g.drawLine(0, GameConstants.screenHeight - (GameConstants.screenHeight >> 3) + GameConstants.font.getHeight(), GameConstants.screenWidth, GameConstants.screenHeight - (GameConstants.screenHeight >> 3) + GameConstants.font.getHeight());
				g.drawLine(0, GameConstants.screenHeight - (GameConstants.screenHeight >> 3) + GameConstants.font.getHeight() + 2, GameConstants.screenWidth, GameConstants.screenHeight - (GameConstants.screenHeight >> 3) + GameConstants.font.getHeight() + 2);
				break;
			case STATE_GAME_UPDATE:
				gameScreen.paint(g);
				break;
			case STATE_LOADING:
				g.setColor(0x000000);
				g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
				g.setColor(0xff0000);
				GameConstants.largeFont.drawString(g, (String) localizedStrings.elementAt(TEXT_LOADING), 5, GameConstants.screenHeight - (GameConstants.screenHeight >> 2), 0);
				g.drawLine(0, GameConstants.screenHeight - (GameConstants.screenHeight >> 2) + g.getFont().getHeight(), GameConstants.screenWidth, GameConstants.screenHeight - (GameConstants.screenHeight >> 2) + g.getFont().getHeight());
				g.drawLine(0, GameConstants.screenHeight - (GameConstants.screenHeight >> 2) + g.getFont().getHeight() + 10, GameConstants.screenWidth, GameConstants.screenHeight - (GameConstants.screenHeight >> 2) + g.getFont().getHeight() + 10);
				break;
			case STATE_GAME_PAUSE:
				// The game is drawn before the dialog so the paused scene stays visible
				// underneath.
				gameScreen.paint(g);
				dialog.paint(g);
				break;
			case STATE_SPLASH:
				SplashScreen.instance.paint(g);
				return;
			case STATE_SELECT_LANGUAGE:
				gameFlow.paint(g);
				break;
			case STATE_INITIALIZE_LANGUAGE:
				{
					// bitmap fonts depend on the selected language
					switch(gameFlow.getMode())
					{
						// Mode 0 uses a built-in character order, modes 1 and 2 take theirs from
						// container text 12, and mode 3 from text 13. Any other mode keeps the
						// current fonts.
						case 0:
							GameConstants.font = new BitmapFont(Sprite.load("/font_verdana.GT"), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-\\?,.~<>", true);
							GameConstants.largeFont = new BitmapFont(Sprite.load("/impact.GT"), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-\\?,.~<>", true);
							break;
						case 1:
							GameConstants.font = new BitmapFont(Sprite.load("/font_fr_ger_verdana.GT"), gameFlow.getText(12), true);
							GameConstants.largeFont = new BitmapFont(Sprite.load("/font_french_german.GT"), gameFlow.getText(12), true);
							break;
						case 2:
							GameConstants.font = new BitmapFont(Sprite.load("/font_fr_ger_verdana.GT"), gameFlow.getText(12), true);
							GameConstants.largeFont = new BitmapFont(Sprite.load("/font_french_german.GT"), gameFlow.getText(12), true);
							// charSpacing is static and assigned only here in this class, so the
							// -2 spacing stays once this mode has been picked.
							BitmapFont.charSpacing = -2;
							break;
						// Russian
						case 3:
							GameConstants.font = new BitmapFont(Sprite.load("/font_russian_small.GT"), gameFlow.getText(13), true);
							GameConstants.largeFont = new BitmapFont(Sprite.load("/font_russian.GT"), gameFlow.getText(13), true);
							break;
						default:
							break;
					}
					
					// The strings must be loaded before the arrays below index them. Each array
					// keeps the String objects present now, so later changes to the vector do not
					// reach them.
					localeLoader.loadText(localizedStrings, "langfilelocalized", gameFlow.getMode());
					
					GameConstants.unitNames = new String[]{(String) getInstance().localizedStrings.elementAt(33),
							(String) getInstance().localizedStrings.elementAt(34), (String) getInstance().localizedStrings.elementAt(35),
							(String) getInstance().localizedStrings.elementAt(36), (String) getInstance().localizedStrings.elementAt(37),
							(String) getInstance().localizedStrings.elementAt(38)};
					// Descriptions are taken in the order 39, 40, 42, 41, 44, 43 rather than index
					// order, and this mapping is what pairs each one with the unit name in the
					// same slot.
					GameConstants.unitDescriptions = new String[]{(String) getInstance().localizedStrings.elementAt(39),
							(String) getInstance().localizedStrings.elementAt(40), (String) getInstance().localizedStrings.elementAt(42),
							(String) getInstance().localizedStrings.elementAt(41), (String) getInstance().localizedStrings.elementAt(44),
							(String) getInstance().localizedStrings.elementAt(43)};
					// The sound variants differ only in slot 1, string 2 versus string 60, and the
					// two menu arrays follow the same pattern.
					GameConstants.confirmationWithSoundOff = new String[]{(String) localizedStrings.elementAt(18),
							(String) localizedStrings.elementAt(2), (String) localizedStrings.elementAt(19), (String) localizedStrings.elementAt(5)};
					GameConstants.confirmationWithSoundOn = new String[]{(String) localizedStrings.elementAt(18),
							(String) localizedStrings.elementAt(60), (String) localizedStrings.elementAt(19), (String) localizedStrings.elementAt(5)};
					GameConstants.menuWithSoundOff = new String[]{(String) localizedStrings.elementAt(0),
							(String) localizedStrings.elementAt(2), (String) localizedStrings.elementAt(4)};
					GameConstants.menuWithSoundOn = new String[]{(String) localizedStrings.elementAt(0),
							(String) localizedStrings.elementAt(60), (String) localizedStrings.elementAt(4)};
					// State 1 is in delayedStates, so this call pauses 200 ms and starts a
					// LoadingThread.
					setState(1);
					break;
				}
			case STATE_PUBLISHER_SPLASH:
				if (GameConstants.publisherLogo == null) {
					try {
						GameConstants.publisherLogo = Image.createImage("/softgame.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				g.setColor(0xff802b);
				g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
				// Shift binds looser than minus, so each coordinate is (screen - logo) >> 1, the
				// centred position. If loading failed, publisherLogo is null, this line throws,
				// and the outer catch prints it on every frame.
				g.drawImage(GameConstants.publisherLogo, this.getWidth() - GameConstants.publisherLogo.getWidth() >> 1, this.getHeight() - GameConstants.publisherLogo.getHeight() >> 1, Graphics.LEFT | Graphics.TOP);
				
				if (GameConstants.publisherLogo != null) {
					// Uses the same 16-frame countdown as the static splash, sharing frameCounter.
					if (frameCounter < 15) {
						frameCounter++;
					} else {
						frameCounter = 0L;
						setState(STATE_SELECT_LANGUAGE);
					}
				} else {
					return;
				}
				break;
			default:
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes both the raw code, which the soft-key checks need, and its game action.
	 */
	protected final void keyPressed(int keyCode) {
			int key = getGameAction(keyCode);
			handleKey(keyCode, key);
	}
	
	/**
	 * Key releases matter only on the splash, and the right soft key takes precedence over the
	 * left.
	 */
	protected final void keyReleased(int keyCode) {
		// The left soft key check runs first and returns at once, so the right soft key is tried
		// only when that check fails.
		switch (state) {
			case STATE_SPLASH:
				if(RmsStore.isLeftSoftKey(keyCode))
				{
					SplashScreen.leftSoftKeyPressed();
					return;
				}
				if(RmsStore.isRightSoftKey(keyCode))
				{
					SplashScreen.rightSoftKeyPressed();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Repeats bypass handleKey and go to the engine in every state once an engine exists.
	 */
	protected final void keyRepeated(int keyCode) {
		if (gameScreen != null ) {
			gameScreen.onKeyPressed(keyCode, getGameAction(keyCode));
		}
	}
	
	private void handleKey(int keyCode, int key) {
		switch (state) {
		case STATE_STATIC_SPLASH:
			return;
		// Any key leaves the intro: the menu is made with the sound-off labels if it is absent,
		// music starts, and state 3 is set, which starts a LoadingThread.
		case STATE_INTRO:
			if (menuScreen == null) {
				menuScreen = new DeviceConfig(GameConstants.menuWithSoundOff, 1);
			}
			AudioManager.getInstance().play(0);
			setState(STATE_INIT_TEXT_HELP);
			return;
		case STATE_INIT_TEXT_HELP:
			return;
		case STATE_MENU: 
			if(menuScreen != null)
				menuScreen.handleKeyPress(keyCode, key);
			break;
		case STATE_CREDITS:
			panel.handleKeyPress(keyCode, key);
			return;
		case STATE_LEVEL_SELECT:
			if(textScreen != null)
				textScreen.handleKey(keyCode, key); 
			break;
		case STATE_LEVEL_LOADING:
			return;
		case STATE_GAME_UPDATE:
			handleGameKey(keyCode, key);
			return;
		// Game end and pause share the dialog handler, and with no dialog the key is dropped.
		case STATE_GAME_END:
		case STATE_GAME_PAUSE:
			if(dialog != null)
				dialog.handleKeyPress(keyCode, key);
			break;
		case STATE_SPLASH:
			SplashScreen.instance.handleKeyPress(keyCode, key);
			return;
		case STATE_SELECT_LANGUAGE:
			gameFlow.keyPressed(keyCode, key);
			break;
		default:
			break;
		}
	}

	public final TowerDefenderContainer getSettings() {
		return gameFlow;
	}

	public final Vector getStrings() {
		return localizedStrings;
	}

	public static int getScreen() {
		return state;
	}

	/**
	 * Called on leaving a game: the pause dialog is built again, with the sound label of that time.
	 */
	public final void resetScreen() {
		dialog = null;
	}

	/**
	 * The field is set before loading starts, so both the loader and the next paint see the new
	 * state. For a matching delayedStates entry the calling thread sleeps 200 ms, ignoring
	 * interruption, then starts a LoadingThread. When called from paint, that frame is held up by
	 * the sleep.
	 */
	public final void setState(final int state) {
		GameCanvas.state = state;
		
		for (int i=0; i<delayedStates.length; i++) {
			if (delayedStates[i] == state) {
				try {
					Thread.sleep(200);
				} catch (Exception e) {
				}
				Thread.yield();
				new LoadingThread(this, state);
			}
		}
	}
	
	/**
	 * Both checks read introTop. The bottom is reset first, while the top still reports finished,
	 * and then the top.
	 */
	public static void resetIntro() {
		if(GameConstants.introTop.isFinished())
		{
			GameConstants.introBottom.reset();
		}
			if(GameConstants.introTop.isFinished())
				GameConstants.introTop.reset();
	}

	/**
	 * Yields in a busy wait until frameDelay ms pass, then requests a repaint; with a 50 ms delay
	 * that is at most 20 requests a second. frameDelay is read each frame, so a change applies on
	 * the next one, and only an exception ends the loop.
	 */
	public final void run() {
		try {
			while (true) {
				final int delay = GameConstants.frameDelay;

				long t1 = System.currentTimeMillis();
				while (System.currentTimeMillis() - t1 < delay)
					Thread.yield();

				GameCanvas.this.repaint();
			}
			
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
	
	/**
	 * Reached from handleKey during play and from taps on the Next area in pointerReleased; the
	 * soft-key code is tested against RmsStore.isLeftSoftKey.
	 */
	public final void handleGameKey(int keyCode, int key){
		if (RmsStore.isLeftSoftKey(keyCode)) {
			// The right soft key opens the pause dialog unless the engine is in state 8, 15, 16,
			// 17, 24, 25, 26 or 28. Every other key, and the soft key in those states, goes to the
			// engine.
			if (GameEngine.getState() != 26 && GameEngine.getState() != 24 && GameEngine.getState() != 28 &&
					GameEngine.getState() != 25 && GameEngine.getState() != 8 &&
					GameEngine.getState() != 15 && GameEngine.getState() != 26 &&
					GameEngine.getState() != 17 && GameEngine.getState() != 16) 
			{
				// An existing dialog is reused with its old labels, and type 0 is set again on
				// every pause.
				if (dialog == null) {
					if (AudioManager.getInstance().isSoundOff()) {
						dialog = new Dialog(GameConstants.confirmationWithSoundOn,
								1);
					} else {
						dialog = new Dialog(
								GameConstants.confirmationWithSoundOff, 1);
					}
				}
				dialog.setType(0);
				setState(STATE_GAME_PAUSE);
				return;
			}
		}
		gameScreen.handleKeyPress(keyCode, key);
		
	}
	
	/**
	 * Presses in the listed states are ignored. During play only the position is stored here, and
	 * the action waits for the release.
	 */
	protected final void pointerPressed(int x, int y) {
		switch (state) { 
			case STATE_STATIC_SPLASH:
			case STATE_INTRO:
			case STATE_INIT_TEXT_HELP:
			case STATE_MENU:
			case STATE_LEVEL_SELECT:
			case STATE_LEVEL_LOADING:
			case STATE_GAME_PAUSE:
				return;
			case STATE_CREDITS:
				if(panel != null) {
					panel.handlePress(x, y);
					return;
				}
				break;
			case STATE_GAME_UPDATE:
				GameEngine.setPointerPosition(x, y);
				return;
			case STATE_SPLASH:
				SplashScreen.instance.handlePointerPressed(x, y);
				return;
			case STATE_SELECT_LANGUAGE:
				gameFlow.pointerPressed(x, y);
				break;
			default:
				break;
		}
	}
	
	protected final void pointerReleased(int x, int y) {
	 try {
		switch (state) { 
			case STATE_STATIC_SPLASH:
			case STATE_INIT_TEXT_HELP:
			case STATE_LEVEL_LOADING:
			case STATE_GAME_END:
				return;
			case STATE_INTRO:
				// A tap on the intro acts like pressing fire on key 5.
				handleKey(Canvas.KEY_NUM5, Canvas.FIRE);
				return;
			case STATE_MENU:
				menuScreen.handlePointer(x, y);
				return;
			case STATE_CREDITS: {
				if (panel != null) {
					panel.handleTap(x, y);
					return;
				}
				break;
			}
			case STATE_LEVEL_SELECT: {
				if (textScreen != null) {
					textScreen.handlePointer(x, y);
					return;
				}
				break;
			}
			// The hit box is twice the width of "Next" and twice the font height, flush with the
			// bottom-right corner. With a 30 px word and a 12 px font on 240 by 320 it spans x 180
			// to 240 and y 296 to 320, and it is ignored in engine states 25 and 11.
			case STATE_GAME_UPDATE:
				{
					// tap on the "Next" area at the bottom right corner
					if(GameEngine.getState() != 25 && GameEngine.getState() != 11 && RmsStore.isInside(GameConstants.screenWidth - (GameConstants.largeFont.getStringWidth("Next") << 1), 
							GameConstants.screenHeight - ((GameConstants.largeFont.getHeight() << 1) ), 
							(GameConstants.largeFont.getStringWidth("Next") << 1), (GameConstants.largeFont.getHeight() << 1), x, y))
					{
						// Orientation picks which command code goes to handleGameKey, with
						// Integer.MAX_VALUE as the game action.
						if(DeviceConfig.isLandscape())
							handleGameKey(Command.primary, Integer.MAX_VALUE);
						else
							handleGameKey(Command.secondary, Integer.MAX_VALUE);
						return;
					}
					// Any other tap goes to the engine as a press at the release point.
					gameScreen.onPointerPressed(x, y);
					return;
				}
			case STATE_GAME_PAUSE:
				dialog.handlePointerReleased(x, y);
				return;
			case STATE_SPLASH:
				SplashScreen.instance.handlePointerReleased(x, y);
				return;
			case STATE_SELECT_LANGUAGE:
				gameFlow.pointerReleased(x, y);
				break;
				
			default:
				break;
			}
		}
	 
	 catch (Exception e) {
		// input errors are ignored
	}
	
	}

	/**
	 * Each state is checked on its own. Drags during play reach the engine only in its states 13
	 * and 14.
	 */
	protected final void pointerDragged(int x, int y) {
		if (state == STATE_CREDITS && panel != null) {
			panel.handleDrag(x, y);
		}
		
		if(state == STATE_GAME_UPDATE && state != STATE_GAME_PAUSE)
		{
			if(GameEngine.getState() == 14 || GameEngine.getState() == 13)
				gameScreen.onPointerDragged(x, y);
		}
		
		if (state == STATE_SPLASH) {
			SplashScreen.instance.handlePointerDragged(x, y);
		}
	}
	
	/**
	 * Attaches commands to the singleton and the MIDlet through Command.attach, then rewinds both
	 * intro layers.
	 */
	static void resetResources(GameCanvas canvas) {
		Command.attach(instance, TowerDefenderMidlet.getInstance());
		GameConstants.introTop.reset();
		GameConstants.introBottom.reset();
	}

	/**
	 * These static accessors take the canvas explicitly so classes in this package can read and
	 * swap its screens, and the setters return the value passed for chained assignment.
	 */
	static DeviceConfig getMenu(GameCanvas canvas) {
		return canvas.menuScreen;
	}

	static DeviceConfig setMenu(GameCanvas canvas, DeviceConfig menu) {
		canvas.menuScreen = menu;
		return menu;
	}

	static GameEngine getEngine(GameCanvas canvas) {
		return canvas.gameScreen;
	}

	/**
	 * Releases all fifteen numbered animations, the same set that resetAnimations rewinds.
	 */
	static void releaseAnimations(GameCanvas canvas) {
			GameConstants.firstAnimation.release();
			GameConstants.secondAnimation.release();
			GameConstants.fifthAnimation.release();
			GameConstants.thirdAnimation.release();
			GameConstants.fourthAnimation.release();
			GameConstants.sixthAnimation.release();
			GameConstants.eighthAnimation.release();
			GameConstants.seventhAnimation.release();
			GameConstants.twelfthAnimation.release();
			GameConstants.thirteenthAnimation.release();
			GameConstants.fourteenthAnimation.release();
			GameConstants.fifteenthAnimation.release();
			GameConstants.eleventhAnimation.release();
			GameConstants.ninthAnimation.release();
			GameConstants.tenthAnimation.release();
	}

	static GameEngine setEngine(GameCanvas canvas, GameEngine gameScreen) {
		canvas.gameScreen = gameScreen;
		return gameScreen;
	}

	/**
	 * Drops the canvas's logo reference and returns null for the caller to assign.
	 */
	static Image clearLogo(GameCanvas canvas, Image logoImage) {
		canvas.logoImage = null;
		return null;
	}
	
	/**
	 * Releases both intro layers, which resetResources and resetIntro otherwise rewind.
	 */
	static void releaseIntro(GameCanvas canvas) {
		GameConstants.introTop.release();
		GameConstants.introBottom.release();
	}
	
	static void resetAnimations(GameCanvas canvas) {
		GameConstants.ninthAnimation.reset();
		GameConstants.tenthAnimation.reset();
		GameConstants.sixthAnimation.reset();
		GameConstants.firstAnimation.reset();
		GameConstants.secondAnimation.reset();
		GameConstants.fifthAnimation.reset();
		GameConstants.thirdAnimation.reset();
		GameConstants.fourthAnimation.reset();
		GameConstants.eighthAnimation.reset();
		GameConstants.seventhAnimation.reset();
		GameConstants.twelfthAnimation.reset();
		GameConstants.thirteenthAnimation.reset();
		GameConstants.fourteenthAnimation.reset();
		GameConstants.fifteenthAnimation.reset();
		GameConstants.eleventhAnimation.reset();
	}

	/**
	 * Clears the cached text screen so the next text-help or level-select frame builds one with
	 * its own title.
	 */
	static LevelSelectView clearTextScreen(GameCanvas canvas, LevelSelectView textScreen) {
		canvas.textScreen = null;
		return null;
	}
}
