package mivevan;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts TopPot in MicroEmulator's Headless, as the phone starts it, and sends it keys and taps
 * through the emulator's display, waiting until each is handled.
 */
final class Game {

	static TopPot midlet;

	static TopPot start() {
		
		Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclassloader", "system", "mivevan.TopPot" });
		midlet = (TopPot) MIDletBridge.getCurrentMIDlet();
		settle();
		return midlet;
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	static void key(int keyCode) {
		
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
		settle();
	}

	static void tap(int x, int y) {
		swipe(x, y, x, y);
	}

	static void swipe(int x1, int y1, int x2, int y2) {
		
		display().pointerPressed(x1, y1);
		display().pointerReleased(x2, y2);
		settle();
	}

	/**
	 * Waits until the events sent so far are handled, and then those that they sent, such as a
	 * new screen and its repaint.
	 */
	static void settle() {
		
		for (int round = 0; round < 2; round++) {
			final boolean[] ran = new boolean[1];
			Display.getDisplay(midlet).callSerially(new Runnable() {
				public void run() {
					ran[0] = true;
				}
			});
			waitFor(() -> ran[0]);
		}
	}

	static void waitFor(BooleanSupplier condition) {
		
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Reads a private field of the game, such as what the screen shows or the tune playing. */
	static Object get(Object owner, String name) {
		
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static int getInt(Object owner, String name) {
		return ((Integer) get(owner, name)).intValue();
	}

	/** Shows the level choice and moves its choice to level n with the arrows. */
	static void choose(int n) {
		
		midlet.switching(2);
		settle();
		LevelCard card = midlet.board.levelCard;
		while (card.choice < n) {
			key(-4);
		}
		while (card.choice > n) {
			key(-3);
		}
	}

	/** Opens level n, unlocking it first, from the level choice, as its arrows and select do. */
	static BoardCanvas openLevel(int n) {
		
		midlet.progress.unlocked = Math.max(midlet.progress.unlocked, n - 1);
		choose(n);
		key(-5);
		waitFor(() -> current() == midlet.board);
		waitFor(() -> getInt(midlet.board, "state") == 2);
		return midlet.board;
	}

	static int mode() {
		return getInt(midlet.board, "mode");
	}

	static int moves() {
		return getInt(midlet.board, "moves");
	}

	static Selector cursor() {
		return (Selector) get(midlet.board, "cursor");
	}

	/** The piece at a cell, or null. */
	static Piece pieceAt(int column, int row) {
		
		java.util.Vector pieces = (java.util.Vector) get(midlet.board, "movablePieces");
		for (int i = 0; i < pieces.size(); i++) {
			Piece piece = (Piece) pieces.elementAt(i);
			if (piece.column == column && piece.row == row) {
				return piece;
			}
		}
		return null;
	}

	/** Swipes the piece at a cell one and a half tiles in direction 'U', 'D', 'L' or 'R', and waits until it rests. */
	static void slide(int column, int row, char direction) {
		
		int x = column * 24 + 12;
		int y = 24 + row * 24 + 12;
		int dx = direction == 'L' ? -36 : direction == 'R' ? 36 : 0;
		int dy = direction == 'U' ? -36 : direction == 'D' ? 36 : 0;
		swipe(x, y, x + dx, y + dy);
		waitFor(() -> mode() != -15);
	}

	/** Plays moves written as "column,row direction", e.g. "4,3D 4,9R". */
	static void play(String moves) {
		
		String[] list = moves.split(" ");
		for (int i = 0; i < list.length; i++) {
			String move = list[i];
			int comma = move.indexOf(',');
			slide(Integer.parseInt(move.substring(0, comma)), Integer.parseInt(move.substring(comma + 1, move.length() - 1)), move.charAt(move.length() - 1));
		}
	}

	/** Waits until the win dialog is drawn, so its keys act. */
	static void waitForDialog() {
		waitFor(() -> mode() == -10);
	}
}
