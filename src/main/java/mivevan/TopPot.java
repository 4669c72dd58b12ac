package mivevan;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet: creates the board, the menu and the level choice once, keeps the settings and the
 * saved progress, and plays the tunes.
 */
public final class TopPot extends MIDlet {

	boolean touchMode;
	boolean touchDevice;
	int width;
	int height;

	Session session;
	Settings settings;
	Progress progress;

	boolean soundActive;
	boolean locked;

	GameView gameView;
	BoardCanvas board;

	private Player player;
	private int tune;

	protected void startApp() {
		
		locked = false;
		if (board != null) {
			if (Display.getDisplay(this).getCurrent() == board) {
				board.showNotify();
			}
			return;
		}
		
		settings = new Settings();
		session = new Session();
		progress = new Progress();
		progress.load();
		
		Canvas probe = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
		probe.setFullScreenMode(true);
		touchMode = probe.hasPointerEvents();
		touchDevice = touchMode;
		width = probe.getWidth();
		height = probe.getHeight();
		
		TextRenderer.load();
		board = new BoardCanvas(this);
		switching(1);
	}

	protected void pauseApp() {
		
		locked = true;
		// Parks the board's loop, which also stops the sound: the host need not hide the screen
		// on a pause.
		board.hideNotify();
	}

	protected void destroyApp(boolean unconditional) {
		
		sound_stop();
		progress.save();
		notifyDestroyed();
	}

	/**
	 * 1 shows the menu, 2 the level choice.
	 */
	final void switching(int screen) {
		
		switch (screen) {
			case 1:
				Display.getDisplay(this).setCurrent(gameView);
				break;
			case 2:
				Display.getDisplay(this).setCurrent(board.levelCard);
				break;
		}
	}

	/**
	 * Starts tune n unless it is the current one already; 1 and 2 loop.
	 */
	final synchronized void sound_play(int n) {
		
		if (n == tune) {
			return;
		}
		sound_stop();
		tune = n;
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream("/tune" + n + ".mid"), "audio/midi");
			if (n != 3) {
				player.setLoopCount(-1);
			}
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			player = null;
		}
	}

	final synchronized void sound_stop() {
		
		tune = 0;
		if (player != null) {
			player.close();
			player = null;
		}
	}

	static final class Session {
		int flag;
	}

	static final class Settings {
		/** 1 on, 0 off */
		int soundMode = 1;
	}

	/**
	 * The highest level won and the best moves of each level, kept in one record store.
	 */
	static final class Progress {
		
		int[] bests = new int[50];
		int unlocked;

		final void load() {
			
			try {
				RecordStore store = RecordStore.openRecordStore("progress", true);
				if (store.getNumRecords() > 0) {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
					unlocked = in.readInt();
					for (int i = 0; i < bests.length; i++) {
						bests[i] = in.readInt();
					}
				}
				store.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		final void save() {
			
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				out.writeInt(unlocked);
				for (int i = 0; i < bests.length; i++) {
					out.writeInt(bests[i]);
				}
				byte[] data = bytes.toByteArray();
				RecordStore store = RecordStore.openRecordStore("progress", true);
				if (store.getNumRecords() == 0) {
					store.addRecord(data, 0, data.length);
				} else {
					store.setRecord(1, data, 0, data.length);
				}
				store.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
