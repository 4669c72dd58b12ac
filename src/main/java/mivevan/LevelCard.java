package mivevan;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The level choice: levels 1 to 50, those up to one past the highest won open, the rest locked.
 */
final class LevelCard extends Canvas {

	private BoardCanvas board;

	/** The level the arrows point at */
	int choice = 1;

	/**
	 * Runs before the board's midlet field is set, so the midlet is read from the board later.
	 */
	LevelCard(BoardCanvas board) {
		
		this.board = board;
		setFullScreenMode(true);
	}

	private int lastOpen() {
		return Math.min(board.midlet.progress.unlocked + 1, 50);
	}

	protected void paint(Graphics g) {
		
		g.setColor(0x1E3250);
		g.fillRect(0, 0, getWidth(), getHeight());
		TextRenderer.drawText(g, "Choose a level", getWidth() / 2, 8, Graphics.HCENTER | Graphics.TOP, TextRenderer.fontHeight, TextRenderer.font);
		for (int i = 1; i <= 50; i++) {
			int x = 10 + ((i - 1) % 5) * 44;
			int y = 36 + ((i - 1) / 5) * 27;
			if (i == choice) {
				g.setColor(0xE08020);
			} else if (i > lastOpen()) {
				g.setColor(0x404040);
			} else {
				g.setColor(0x3060D0);
			}
			g.fillRect(x, y, 40, 23);
			TextRenderer.drawText(g, "" + i, x + 20, y + 4, Graphics.HCENTER | Graphics.TOP, TextRenderer.fontHeight, TextRenderer.font);
		}
	}

	/**
	 * Acts on release, as the board does, so the release of the key that opens the board is not
	 * taken by the board.
	 */
	protected void keyReleased(int keyCode) {
		
		switch (KeyMapper.forCanvas(this).map(keyCode)) {
			case -1:
				if (choice > 5) {
					choice -= 5;
				}
				break;
			case -2:
				if (choice <= 45) {
					choice += 5;
				}
				break;
			case -3:
				if (choice > 1) {
					choice--;
				}
				break;
			case -4:
				if (choice < 50) {
					choice++;
				}
				break;
			case -5:
				if (choice <= lastOpen()) {
					board.showBoard = true;
					board.level = choice;
					board.loadLevel(board.tileOrder[choice]);
					board.display.setCurrent(board);
				}
				break;
			case -7:
				board.midlet.switching(1);
				break;
		}
		repaint();
	}
}
