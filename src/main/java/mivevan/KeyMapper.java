package mivevan;

import javax.microedition.lcdui.Canvas;

/**
 * Turns the device's codes for the arrows and select into the codes the screens switch on:
 * -1 up, -2 down, -3 left, -4 right, -5 select. Every other code passes unchanged.
 */
final class KeyMapper {

	private Canvas canvas;

	private KeyMapper(Canvas canvas) {
		this.canvas = canvas;
	}

	static KeyMapper forCanvas(Canvas canvas) {
		return new KeyMapper(canvas);
	}

	final int map(int keyCode) {
		
		switch (canvas.getGameAction(keyCode)) {
			case Canvas.UP:
				return -1;
			case Canvas.DOWN:
				return -2;
			case Canvas.LEFT:
				return -3;
			case Canvas.RIGHT:
				return -4;
			case Canvas.FIRE:
				return -5;
		}
		return keyCode;
	}
}
