package com.itextpdf.text;

/**
 * Stand-in for iText's Document (iText is not used here): OpenPDF's com.lowagie.text.Document
 * does the work.
 */
public class Document extends com.lowagie.text.Document {

	public Document(com.lowagie.text.Rectangle pageSize, float marginLeft, float marginRight,
			float marginTop, float marginBottom) {
		super(pageSize, marginLeft, marginRight, marginTop, marginBottom);
	}
}
