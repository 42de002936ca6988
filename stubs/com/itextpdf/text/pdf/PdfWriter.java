package com.itextpdf.text.pdf;

/**
 * Stand-in for iText's PdfWriter: getInstance is OpenPDF's, which writes the document to the
 * stream.
 */
public class PdfWriter extends com.lowagie.text.pdf.PdfWriter {
}
