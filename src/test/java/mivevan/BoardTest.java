/*
 * Plays TopPot's level choice and board through the Game helpers, which run the MIDlet in
 * MicroEmulator's Headless on a 240 by 320 screen and send keys and taps through its display. The
 * MIDlet starts once for the class, so the tests share its progress, settings and board, and each
 * one opens its level with openLevel, which first raises unlocked to at least n - 1. Key codes are
 * the mapped ones: -1 to -4 are the arrows and -5 is select, while -6 resets and -7 goes back. The
 * board's private mode field is read by reflection: -1 means no piece is selected, -5 a piece
 * selected, -15 a slide under way, and -10 the win dialog.
 */
package mivevan;

import static mivevan.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The level choice and the board, played through TopPot in MicroEmulator.
 */
class BoardTest {

	/** Level 1: one piece at column 4, row 3; its target at column 5, row 8. */
	static final String LEVEL_1 = "4,3D 4,9R 5,9U";

	/**
	 * A winning line for level 50; its first move starts from (3, 6), where the reset check
	 * expects the piece.
	 */
	static final String LEVEL_50 = "3,6L 1,6U 3,9R 5,7D 5,9R 8,9U 1,4R 7,4D 7,9L 1,9U 8,4L 1,4D 1,9R 8,9U 8,4L 3,4U";

	@BeforeAll
	static void startGame() {
		start();
	}

	@Test
	void levelChoiceStartsOpenLevelsOnly() {
		
		// With unlocked 1 the last open level is 2, so choice 3 is locked and select leaves the
		// level card showing.
		midlet.progress.unlocked = 1;
		choose(3);
		key(-5);
		assertSame(midlet.board.levelCard, current(), "level 3 is locked");
		// One step left gives choice 2, which is open.
		key(-3);
		key(-5);
		assertSame(midlet.board, current());
		assertEquals(2, midlet.board.level);
		assertNotNull(pieceAt(6, 9), "the map of LevelData entry tileOrder[2] - 1");

		// -7 on the level card leads to the menu.
		midlet.switching(2);
		settle();
		key(-7);
		assertSame(midlet.gameView, current());
	}

	@Test
	void cursorMovesBetweenPieces() {
		
		openLevel(11);
		assertEquals(6, cursor().selectorCol);
		int[] keys = { -3, Canvas.KEY_NUM6, Canvas.KEY_NUM4, -4, -1, Canvas.KEY_NUM2, -2, Canvas.KEY_NUM8 };
		for (int i = 0; i < keys.length; i++) {
			key(keys[i]);
			// Whatever the direction, up and down included, the cursor alternates between the
			// pieces at columns 4 and 6 of row 1: even steps land on 4 and odd steps on 6.
			assertEquals(i % 2 == 0 ? 4 : 6, cursor().selectorCol, "after key " + keys[i]);
			assertEquals(1, cursor().selectorRow);
		}
	}

	@Test
	void selectAndDirectionSlideAPieceUntilAWall() {
		
		openLevel(1);
		// KEY_NUM5 selects like -5, and down slides the piece from (4, 3) to the wall at row 9.
		key(Canvas.KEY_NUM5);
		key(-2);
		waitFor(() -> mode() == -1);
		assertNotNull(pieceAt(4, 9));
		assertEquals(1, moves());
	}

	@Test
	void aSlideStopsAtAnotherPiece() {
		
		openLevel(11);
		// The piece at (4, 1) slides right and stops at column 5, beside the piece at column 6.
		key(-3);
		key(-5);
		key(Canvas.KEY_NUM6);
		waitFor(() -> mode() == -1);
		assertNotNull(pieceAt(5, 1));
		assertNotNull(pieceAt(6, 1));
		assertEquals(1, moves());
	}

	@Test
	void theCursorFramesItsCell() {
		
		openLevel(1);
		Image screen = Image.createImage(240, 320);
		cursor().draw(screen.getGraphics(), -1);
		int[] pixel = new int[1];
		// Cells are 24 pixels with the board 24 pixels down, so x 100 lies in column 4 (96 to 119)
		// and y 96 is the top edge of row 3.
		screen.getRGB(pixel, 0, 1, 100, 24 + 3 * 24, 1, 1);
		assertNotEquals(0xFFFFFFFF, pixel[0], "the top edge of the piece's cell, (4, 3)");
	}

	@Test
	void aPiecePassingOverItsTargetDoesNotWin() {
		
		openLevel(5);
		play("2,3R 6,3D 6,9L");
		assertNotNull(pieceAt(3, 9));
		assertTrue(midlet.board.showBoard);
		assertEquals(0, getInt(midlet.board, "won"));
	}

	@Test
	void aTypeNinePieceCountsOnlyWhereItRestsOnATarget() {
		
		openLevel(1);
		final Piece nine = new Piece(midlet.board, 9, 5, 9);
		((java.util.Vector) get(midlet.board, "movablePieces")).addElement(nine);
		// The piece is left resting off the target until its tick passes 2, and won must still be
		// 0; sliding it up then stops it on (5, 8).
		waitFor(() -> nine.tick > 2);
		assertEquals(0, getInt(midlet.board, "won"));
		slide(5, 9, 'U');
		waitForDialog();
		assertSame(nine, pieceAt(5, 8), "level 1's target");
	}

	@Test
	void winningOpensTheDialogAndKeepsProgress() {
		
		midlet.progress.unlocked = 0;
		midlet.progress.bests[0] = 0;
		openLevel(1);
		// Down, right and up take the piece from (4, 3) to (4, 9), then to (5, 9) and onto its
		// target at (5, 8), so the best recorded for level 1 is 3 moves and unlocked becomes 1.
		key(-5);
		key(-2);
		waitFor(() -> mode() == -1);
		key(-5);
		key(-4);
		waitFor(() -> mode() == -1);
		key(-5);
		key(-1);
		waitForDialog();
		assertFalse(midlet.board.showBoard);
		assertEquals(3, moves());
		assertEquals(1, midlet.progress.unlocked);
		assertEquals(3, midlet.progress.bests[0]);
		assertEquals(1, getInt(midlet.board, "won"));
		// Left from next (2) marks menu (1), and select then goes to the menu.
		key(-3);
		key(-5);
		assertSame(midlet.gameView, current());
	}

	@Test
	void dialogButtons() {
		
		openLevel(1);
		play(LEVEL_1);
		waitForDialog();
		assertEquals(2, cursor().state, "next is marked first");
		int[] keys = { -4, -4, -3, -3 };
		// Dialog marks are 1 menu, 2 next and 3 retry, and both arrows wrap: right from 3 goes to
		// 1, left from 1 goes to 3.
		int[] marks = { 3, 1, 3, 2 };
		for (int i = 0; i < keys.length; i++) {
			key(keys[i]);
			assertEquals(marks[i], cursor().state);
		}
		key(-5);
		assertEquals(2, midlet.board.level);
		assertTrue(midlet.board.showBoard);
		assertNotNull(pieceAt(6, 9));

		openLevel(1);
		play(LEVEL_1);
		waitForDialog();
		// Right from next marks retry, which replays level 1 from its start with 0 moves.
		key(-4);
		key(-5);
		assertEquals(1, midlet.board.level);
		assertTrue(midlet.board.showBoard);
		assertNotNull(pieceAt(4, 3));
		assertEquals(0, moves());

		play(LEVEL_1);
		waitForDialog();
		key(-3);
		key(-5);
		assertSame(midlet.gameView, current());
	}

	@Test
	void levelFiftyEndsWithMenuAndRetryOnly() {
		
		// The session flag is set to 1 here and is expected back at 0 once level 50 is won.
		midlet.session.flag = 1;
		openLevel(50);
		play(LEVEL_50);
		waitForDialog();
		assertTrue(midlet.board.levelComplete);
		assertEquals(0, midlet.session.flag);
		// The last level's dialog has only menu (1) and retry (2), and right and left alternate
		// between them.
		assertEquals(1, cursor().state, "menu is marked first");
		key(-4);
		assertEquals(2, cursor().state);
		key(-4);
		assertEquals(1, cursor().state);
		key(-3);
		assertEquals(2, cursor().state);
		key(-5);
		assertEquals(50, midlet.board.level);
		assertTrue(midlet.board.showBoard);
		assertEquals(0, moves());
		assertNotNull(pieceAt(3, 6));
	}

	@Test
	void resetByKeyAndByTap() {
		
		openLevel(1);
		play("4,3D");
		assertEquals(1, moves());
		// -6 undoes the slide and puts the piece back at (4, 3).
		key(-6);
		assertEquals(0, moves());
		assertNotNull(pieceAt(4, 3));

		play("4,3D");
		// (10, 310) is the reset button at the bottom left, and (230, 310) is the back button at
		// the bottom right.
		tap(10, 310);
		assertEquals(0, moves());
		assertNotNull(pieceAt(4, 3));
	}

	@Test
	void backLeavesTheBoard() {
		
		openLevel(1);
		key(-7);
		assertSame(midlet.board.levelCard, current());

		openLevel(1);
		tap(230, 310);
		assertSame(midlet.board.levelCard, current());

		openLevel(1);
		// The board's back command is fired through the display, as a command button would fire
		// it.
		display().commandAction((Command) get(midlet.board, "backCommand"), midlet.board);
		settle();
		assertSame(midlet.board.levelCard, current());

		openLevel(1);
		key(-5);
		// With a piece selected, back goes to the menu rather than to the level card.
		key(-7);
		assertSame(midlet.gameView, current(), "with a piece selected back goes to the menu");
		openLevel(1);
		// On the reopened level no piece is selected, so an arrow neither slides nor counts a
		// move.
		key(-4);
		assertEquals(-1, mode(), "no piece is left selected");
		assertEquals(0, moves());
	}

	@Test
	void touchSelectsSlidesAndPressesDialogButtons() {
		
		openLevel(11);
		// The press lands on the centre of column 4, row 1 (x 108, y 60) and selects that piece.
		display().pointerPressed(4 * 24 + 12, 24 + 12 + 24);
		settle();
		assertEquals(4, cursor().selectorCol);
		assertEquals(-5, mode());
		// A release 20 pixels away is less than the 24-pixel tile, so it counts as select.
		display().pointerReleased(4 * 24 + 12 + 20, 24 + 12 + 24);
		settle();
		assertEquals(-1, mode(), "a drag of less than a tile sends select, which lets the piece go");
		assertNotNull(pieceAt(4, 1));
		assertEquals(0, moves());

		openLevel(1);
		play(LEVEL_1);
		waitForDialog();
		// (160, 220) hits a dialog button that replays level 1.
		tap(160, 220);
		assertEquals(1, midlet.board.level);
		assertTrue(midlet.board.showBoard);
		assertEquals(0, moves());
	}
}
