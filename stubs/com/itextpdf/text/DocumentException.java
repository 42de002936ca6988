package com.itextpdf.text;

/**
 * Stand-in for iText's checked DocumentException; PdfCopyFields throws it in place of OpenPDF's
 * unchecked one.
 */
public class DocumentException extends Exception {

	public DocumentException(Exception cause) {
		super(cause);
	}
}
