package com.itextpdf.text.pdf;

import java.io.IOException;

/**
 * Stand-in for iText's PdfReader: OpenPDF's com.lowagie.text.pdf.PdfReader reads the file.
 */
public class PdfReader extends com.lowagie.text.pdf.PdfReader {

	public PdfReader(String filename) throws IOException {
		super(filename);
	}
}
