/*
 * Follows the tunes through TopPot's private tune and player fields: tune 2 loops while a board is
 * open, tune 3 follows a win, leaving for the menu stops the sound, and sound off keeps everything
 * silent. Pause parks the board and stops the sound, and resume restarts tune 2.
 */
package mivevan;

import static mivevan.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.media.Player;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * The tunes, the sound switch, and pause and resume, through TopPot in MicroEmulator.
 */
class SoundTest {

	@BeforeAll
	static void startGame() {
		start();
	}

	static int tune() {
		return getInt(midlet, "tune");
	}

	static void assertPlaying(int tune) {
		
		// Polls for up to five seconds until tune is current and its player has reached STARTED.
		waitFor(() -> tune() == tune && get(midlet, "player") != null
				&& ((Player) get(midlet, "player")).getState() == Player.STARTED);
	}

	static void assertSilentAWhile() throws InterruptedException {
		
		// The pause gives a late start time to show before the checks that no tune and no player
		// remain.
		Thread.sleep(300);
		assertEquals(0, tune());
		assertNull(get(midlet, "player"));
	}

	@Test
	void tunesFollowTheSoundSwitch() throws Exception {
		
		openLevel(1);
		assertPlaying(2);
		play(BoardTest.LEVEL_1);
		assertPlaying(3);
		key(-3);
		key(-5);
		assertSame(midlet.gameView, current());
		assertSilentAWhile();

		while (midlet.gameView.item != 1) {
			key(-2);
		}
		key(-5);
		assertEquals(0, midlet.settings.soundMode);
		openLevel(1);
		assertSilentAWhile();
		play(BoardTest.LEVEL_1);
		assertSilentAWhile();
		key(-3);
		key(-5);
		// Restores the sound setting for the other tests that share this MIDlet.
		midlet.settings.soundMode = 1;
	}

	@Test
	void pauseParksTheBoardAndResumeGoesOn() throws Exception {
		
		openLevel(1);
		assertPlaying(2);
		MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
		access.pauseApp();
		assertTrue(midlet.locked);
		assertTrue(midlet.board.paused);
		assertSilentAWhile();
		key(-5);
		// Select does nothing while the board is paused, so no piece becomes selected.
		assertEquals(-1, mode(), "select is ignored while paused");

		access.startApp();
		assertFalse(midlet.locked);
		assertSame(midlet.board, current());
		assertPlaying(2);

		key(-7);
		assertSame(midlet.board.levelCard, current());
		// After back, the board stays parked and silent.
		assertTrue(midlet.board.paused);
		assertSilentAWhile();
	}
}
