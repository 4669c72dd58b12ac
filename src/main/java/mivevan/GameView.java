/*
 * Draws the game's menu of five items and drives it from released keys: up and down move a marked
 * item that wraps around, and select opens the level choice, flips the sound setting, or hands the
 * help, about or exit text to a TextPanel. screenState decides both what paint draws and where
 * keys go: at 0 the menu itself, at any other value the TextPanel. Keys are first passed through
 * KeyMapper, so the arrows and the number keys reach the same cases.
 */
package mivevan;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The menu, and the help, about and exit screens drawn by its TextPanel.
 */
public final class GameView extends Canvas {

	/**
	 * The order matters: select() switches on these indexes and paint appends the sound state to
	 * index 1.
	 */
	private static final String[] ITEMS = { "Play", "Sound", "Help", "About", "Exit" };

	private static final String HELP = "Slide each coloured piece onto the target of its colour. "
			+ "A piece slides until a wall or another piece stops it, and it counts only when it "
			+ "comes to rest on its target. Every target filled wins the level and opens the next.\n"
			+ "Keys: 2, 4, 6, 8 or the arrows move the cursor between the pieces; 5 or select "
			+ "picks the piece, then a direction slides it. The left soft key restarts the level, "
			+ "the right soft key goes back.\n"
			+ "Touch: swipe a piece more than a tile to slide it. Tap the reset and back "
			+ "buttons at the bottom, and the buttons of the dialogs.";

	private static final String ABOUT = "mivevan\nA sliding-piece puzzle\nin 50 levels.\nVersion 1.0";

	/**
	 * Read for the sound setting and used to change screens.
	 */
	TopPot midlet;

	/** 0 the menu, 1 about, 2 help, -7 the exit prompt */
	int screenState;

	/** The marked menu item */
	int item;

	private TextPanel textPanel;

	private ImageHolder logo;

	/**
	 * The one menu of the game: it hands itself to the MIDlet.
	 */
	GameView(TopPot midlet) {
		
		this.midlet = midlet;
		// Registers itself so the MIDlet's switching(1) can show this menu.
		midlet.gameView = this;
		setFullScreenMode(true);
		logo = new ImageHolder("/name.png");
		textPanel = new TextPanel(this);
	}

	protected void paint(Graphics g) {
		
		// The background is cleared on every paint, text screens included, so the panel draws over
		// a blank screen.
		g.setColor(0x1E3250);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (screenState != 0) {
			textPanel.paint(g);
			return;
		}
		// The logo is centred horizontally, 20 pixels from the top.
		g.drawImage(logo.image, (getWidth() - logo.image.getWidth()) / 2, 20, 0);
		for (int i = 0; i < ITEMS.length; i++) {
			// Rows are 34 pixels apart from y 110, so the five items sit at 110, 144, 178, 212 and
			// 246.
			int y = 110 + i * 34;
			if (i == item) {
				g.setColor(0xE08020);
				// The highlight box starts 4 pixels above the text and is 8 pixels taller than the
				// font, spanning x 60 to 180.
				g.fillRect(60, y - 4, 120, TextRenderer.fontHeight + 8);
			}
			String label = ITEMS[i];
			if (i == 1) {
				label += midlet.settings.soundMode == 1 ? ": on" : ": off";
			}
			TextRenderer.drawText(g, label, getWidth() / 2, y, Graphics.HCENTER | Graphics.TOP, TextRenderer.fontHeight, TextRenderer.font);
		}
	}

	/**
	 * Acts on release, as the board does, so the screen it opens does not take the release.
	 */
	protected void keyReleased(int keyCode) {
		
		keyCode = KeyMapper.forCanvas(this).map(keyCode);
		if (screenState != 0) {
			// While a text screen is up, every key goes to the panel and the menu's item does not
			// move.
			textPanel.keyPressed(keyCode);
		} else {
			switch (keyCode) {
				case -1:
				case KEY_NUM2:
					// Adding ITEMS.length before subtracting keeps the result non-negative: from
					// item 0, (0 + 5 - 1) % 5 = 4, the last item.
					item = (item + ITEMS.length - 1) % ITEMS.length;
					break;
				case -2:
				case KEY_NUM8:
					item = (item + 1) % ITEMS.length;
					break;
				case -5:
				case KEY_NUM5:
					select();
					break;
			}
		}
		// Repaints after any key, including those handled by the panel.
		repaint();
	}

	private void select() {
		
		switch (item) {
			case 0:
				midlet.switching(2);
				break;
			case 1:
				// 1 - soundMode flips 1 to 0 and 0 to 1.
				midlet.settings.soundMode = 1 - midlet.settings.soundMode;
				break;
			case 2:
				show(2, "Help", HELP);
				break;
			case 3:
				show(1, "About", ABOUT);
				break;
			case 4:
				// -7 marks the exit prompt, which the panel shows like the other texts.
				show(-7, "Exit the game?", "Yes: left soft key or select\nNo: right soft key");
				break;
		}
	}

	private void show(int state, String heading, String text) {
		
		textPanel.heading = heading;
		textPanel.setText(text);
		// The state is set only after the panel has its heading and text.
		screenState = state;
	}
}
