package com.itextpdf.text;

/**
 * Stand-in for iText's PageSize: the page sizes, A4 among them, are OpenPDF's.
 */
public class PageSize extends com.lowagie.text.PageSize {
}
