package mivevan;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Holds one image loaded from the jar's resources.
 */
final class ImageHolder {

	Image image;

	ImageHolder(String path) {
		
		try {
			image = Image.createImage(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
