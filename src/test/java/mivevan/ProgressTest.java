/*
 * Wins level 1 in three moves, quits through the menu's exit prompt, then starts a new TopPot in
 * the same emulator and checks that its progress reads back unlocked 1 and a best of 3.
 */
package mivevan;

import static mivevan.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/**
 * Exit from the menu, and the progress read back when TopPot starts again in the same emulator.
 */
class ProgressTest {

	@Test
	void exitSavesAndARestartReadsProgressBack() {
		
		TopPot first = start();
		openLevel(1);
		play(BoardTest.LEVEL_1);
		waitForDialog();
		key(-3);
		key(-5);
		while (first.gameView.item != 4) {
			key(-2);
		}
		key(-5);
		assertEquals(-7, first.gameView.screenState);
		// -6 answers yes, sent directly rather than through key(), whose settle would wait on the
		// display of a MIDlet being destroyed.
		display().keyPressed(-6);
		display().keyReleased(-6);
		waitFor(() -> MIDletBridge.getMIDletContext(first) == null);

		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		TopPot second = (TopPot) MIDletBridge.getCurrentMIDlet();
		assertNotSame(first, second);
		assertEquals(1, second.progress.unlocked);
		assertEquals(3, second.progress.bests[0]);
	}
}
