package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for iText's PdfCopyFields: OpenPDF's com.lowagie.text.pdf.PdfCopyFields copies the
 * pages, and its DocumentException comes out as iText's checked one.
 */
public class PdfCopyFields {
	private final com.lowagie.text.pdf.PdfCopyFields copy;

	public PdfCopyFields(OutputStream os) throws DocumentException {
		try {
			copy = new com.lowagie.text.pdf.PdfCopyFields(os);
		} catch (com.lowagie.text.DocumentException e) {
			throw new DocumentException(e);
		}
	}

	public void open() {
		copy.open();
	}

	public void addDocument(PdfReader reader, String ranges) throws DocumentException, IOException {
		try {
			copy.addDocument(reader, ranges);
		} catch (com.lowagie.text.DocumentException e) {
			throw new DocumentException(e);
		}
	}

	public void close() {
		copy.close();
	}
}
