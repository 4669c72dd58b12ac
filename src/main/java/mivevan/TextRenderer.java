package mivevan;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws and measures text with the device's font for a given height. The last argument of
 * drawText picks the colour.
 */
final class TextRenderer {

	static int fontHeight;

	/** The colour of plain text */
	static int font = 0;

	/** Indexed by the font argument of drawText */
	private static final int[] COLOURS = { 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0x000000 };

	static void load() {
		fontHeight = fontFor(12).getHeight();
	}

	/**
	 * The largest of the device's fonts that is no taller than height, else the smallest.
	 */
	private static Font fontFor(int height) {
		
		Font chosen = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		int[] sizes = { Font.SIZE_MEDIUM, Font.SIZE_LARGE };
		for (int i = 0; i < sizes.length; i++) {
			Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, sizes[i]);
			if (f.getHeight() <= height) {
				chosen = f;
			}
		}
		return chosen;
	}

	static void drawText(Graphics g, String text, int x, int y, int anchor, int height, int font) {
		
		g.setFont(fontFor(height));
		g.setColor(COLOURS[font % COLOURS.length]);
		g.drawString(text, x, y, anchor);
	}

	static int charWidth(char c, int height) {
		return fontFor(height).charWidth(c);
	}

	static int stringWidth(String text, int height) {
		return fontFor(height).stringWidth(text);
	}

	static int measureText(String text, int height) {
		return stringWidth(text, height);
	}
}
