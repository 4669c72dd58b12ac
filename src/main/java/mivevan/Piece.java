package mivevan;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A movable piece (types 1 to 4) or a target (types 5 to 8) on the board, at a column and row of
 * its grid.
 */
final class Piece {

	/** The tile strip, loaded once for all pieces */
	private static final ImageHolder TILES = new ImageHolder("/tiles.png");

	BoardCanvas board;
	int type;
	int column;
	int row;
	int tick;
	int frame;
	int offsetY;
	ImageHolder sprite;

	Piece(BoardCanvas board, int type, int column, int row) {
		
		this.board = board;
		this.type = type;
		this.column = column;
		this.row = row;
		offsetY = board.originY;
		sprite = TILES;
	}

	/**
	 * Draws one width by height cell of image at (x, y) through a clip: the cell's column is
	 * tileNumber - 1 and its row is frame.
	 */
	final void drawTile(Graphics g, Image image, int width, int height, int x, int y, int tileNumber, int frame) {
		
		g.setClip(x, y, width, height);
		g.drawImage(image, x - (tileNumber - 1) * width, y - frame * height, 0);
		g.setClip(0, 0, board.midlet.width, board.midlet.height);
	}
}
