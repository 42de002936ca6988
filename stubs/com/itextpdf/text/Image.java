package com.itextpdf.text;

import java.io.IOException;

/**
 * Stand-in for iText's Image: OpenPDF's com.lowagie.text.Image reads the file and is what the
 * document adds.
 */
public class Image extends com.lowagie.text.Image {

	Image(com.lowagie.text.Image image) {
		super(image);
	}

	public static Image getInstance(String filename) throws com.lowagie.text.BadElementException,
			IOException {
		return new Image(com.lowagie.text.Image.getInstance(filename));
	}
}
