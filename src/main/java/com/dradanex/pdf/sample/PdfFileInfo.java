/*
 * Holds one PDF file's listing data as display-ready strings, filled through setters and read by
 * PdfListAdapter to fill a list row. Nothing is parsed or checked here; the adapter reads meaning
 * into two of the fields.
 */
package com.dradanex.pdf.sample;

public class PdfFileInfo {

	private String path;
	private String name;
	private String fileSize;
	private String lastModified;
	/**
	 * Page count as text. When it is non-null, PdfListAdapter parses it with Integer.valueOf, so
	 * it must be a decimal integer.
	 */
	private String pages;
	/**
	 * PdfListAdapter calls equals on this value and shows a red title for "1", so it must be set
	 * to a non-null value before a row is shown.
	 */
	private String errorCode;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name= name;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String size) {
		this.fileSize= size;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified =lastModified;
	}
	
	public String getPages() {
		return pages;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode= errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		return "PDFDao{" + "path='" + path + '\'' + ", name='" + name + '\'' + ", filesize='" + fileSize + '\''
				+ ", lastModificationTime='" + lastModified + '\'' + ", pdfpage='" + pages + '\'' + ", errorcode='"
				+ errorCode + '\''
				+ '}';
	}

}
