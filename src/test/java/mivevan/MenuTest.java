/*
 * Drives GameView's menu and its help, about and exit screens through the Game helpers in
 * MicroEmulator. The MIDlet starts once for the class, and each test first switches back to the
 * menu. menu.item and the sound setting carry over between tests, so expected marks are worked out
 * from the item at the start rather than fixed.
 */
package mivevan;

import static mivevan.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

/**
 * The menu and the help, about and exit screens, through TopPot in MicroEmulator.
 */
class MenuTest {

	static GameView menu;

	@BeforeAll
	static void startGame() {
		
		start();
		menu = midlet.gameView;
	}

	/** From the menu, marks item and selects it. */
	static void open(int item) {
		
		while (menu.item != item) {
			// Down wraps, so any item is reached within five presses.
			key(-2);
		}
		key(-5);
	}

	@BeforeEach
	void backToTheMenu() {
		
		midlet.switching(1);
		settle();
	}

	@Test
	void startsAtTheMenu() {
		
		assertSame(menu, current());
		assertEquals(0, menu.screenState);
	}

	@Test
	void menuItemsAreReached() {
		
		int[] keys = { -2, Canvas.KEY_NUM8, -1, Canvas.KEY_NUM2, -1 };
		// Starting from item 0, the marks are 1, 2, 1, 0 and then 4, where up wraps past the first
		// item.
		int[] marks = { (menu.item + 1) % 5, (menu.item + 2) % 5, (menu.item + 1) % 5, menu.item, (menu.item + 4) % 5 };
		for (int i = 0; i < keys.length; i++) {
			key(keys[i]);
			assertEquals(marks[i], menu.item);
		}

		open(0);
		assertSame(midlet.board.levelCard, current());
		midlet.switching(1);
		settle();

		open(1);
		// open(1) flips the default 1 to 0, and since Sound stays marked, KEY_NUM5 flips it back.
		assertEquals(0, midlet.settings.soundMode);
		key(Canvas.KEY_NUM5);
		assertEquals(1, midlet.settings.soundMode);

		open(4);
		assertEquals(-7, menu.screenState);
		// -7 on the exit prompt returns to the menu at state 0.
		key(-7);
		assertEquals(0, menu.screenState);
	}

	@Test
	void helpScrollsWithinItsText() {
		
		open(2);
		assertEquals(2, menu.screenState);
		TextPanel panel = (TextPanel) get(menu, "textPanel");
		key(-1);
		// Up on the first line leaves firstLine at 0.
		assertEquals(0, getInt(panel, "firstLine"), "up stops at the first line");
		int total = getInt(panel, "totalLines");
		// totalLines presses down are enough to reach the end of the text, where scrolling stops
		// once lastVisibleLine equals totalLines.
		for (int i = 0; i < total; i++) {
			key(-2);
		}
		int last = getInt(panel, "firstLine");
		assertTrue(last > 0, "the text is longer than the panel");
		assertEquals(total, getInt(panel, "lastVisibleLine"), "down stops once the last line shows");
		for (int i = 0; i < total; i++) {
			key(-1);
		}
		assertEquals(0, getInt(panel, "firstLine"));
		key(-7);
		assertEquals(0, menu.screenState);
	}

	@Test
	void aboutAndBack() {
		
		open(3);
		assertEquals(1, menu.screenState);
		key(-7);
		assertEquals(0, menu.screenState);
		assertSame(menu, current());
	}

	@Test
	void exitPromptLeftWithTheRightSoftKeyQuitsNothing() {
		
		open(4);
		assertEquals(-7, menu.screenState);
		key(-7);
		assertEquals(0, menu.screenState);
		// The MIDlet is still the current one, so leaving the prompt this way has not quit.
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		assertSame(menu, current());
	}
}
