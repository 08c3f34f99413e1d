package sound;

import gfx.Sprite;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the MIDI tracks /snd0.mid (menu music, looped), /snd2.mid (level won) and /snd3.mid (game
 * over), one at a time. A track's player is kept for the next play unless it closed at its end.
 * Media errors, such as a phone with no audio device, are ignored: the game then runs silent.
 */
public final class AudioManager {
	private static AudioManager instance;
	/**
	 * Indexed by track number. Slot 1 is never loaded.
	 */
	private byte[][] tracks = new byte[4][];
	private Player[] players = new Player[4];
	private Player player;
	// true while the player has switched the music off (the menus then offer text 60)
	private boolean soundOff;

	public static AudioManager getInstance() {
		if (instance == null) {
			instance = new AudioManager();
		}
		return instance;
	}

	public void init() {
		tracks[0] = Sprite.load("/snd0.mid");
		tracks[2] = Sprite.load("/snd2.mid");
		tracks[3] = Sprite.load("/snd3.mid");
	}

	/**
	 * Does nothing while the music is switched off or while track n is still playing.
	 */
	public void play(int n) {
		// Asking for the track already playing does not restart it.
		if (soundOff || (player == players[n] && isPlaying())) {
			return;
		}
		// Only one track sounds at a time.
		stop();
		try {
			// A player closed at its end is rebuilt from the kept bytes. Any other player is
			// reused.
			if (players[n] == null || players[n].getState() == Player.CLOSED) {
				players[n] = Manager.createPlayer(new ByteArrayInputStream(tracks[n]), "audio/midi");
				if (n == 0) {
					// -1 loops forever; only track 0 loops.
					players[n].setLoopCount(-1);
				}
			}
			player = players[n];
			player.start();
		} catch (Exception e) {
		}
	}

	public void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
			}
		}
	}

	public boolean isPlaying() {
		return player != null && player.getState() == Player.STARTED;
	}

	/**
	 * True while the player has switched the music off.
	 */
	public boolean isSoundOff() {
		return soundOff;
	}

	public void toggleSound() {
		soundOff = !soundOff;
		// Switching on does not restart the music; the caller plays a track.
		if (soundOff) {
			stop();
		}
	}
}
