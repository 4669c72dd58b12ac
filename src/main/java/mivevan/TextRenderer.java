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

	/** Indexed by the font argument of drawText: white for the menu, texts and dialogs (0, 3), black for the counters on the light boxes (5) */
	private static final int[] COLOURS = { 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0x000000 };

	/** The device's small, medium and large fonts */
	private static Font[] fonts;

	static void load() {
		
		fonts = new Font[] { Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
				Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
				Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE) };
		fontHeight = fontFor(12).getHeight();
	}

	/**
	 * The largest of the device's fonts that is no taller than height, else the smallest.
	 */
	private static Font fontFor(int height) {
		
		Font chosen = fonts[0];
		for (int i = 1; i < fonts.length; i++) {
			if (fonts[i].getHeight() <= height) {
				chosen = fonts[i];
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
