/*
 * Holds one text file's listing data as display-ready strings for TxtListAdapter. Values pass
 * through the setters and getters unchanged, and toString joins all four.
 */
package com.dradanex.pdf.sample;

public class TxtFileInfo {

	private String path;
	private String name;
	private String fileSize;
	/**
	 * Shown as given; no date formatting happens here.
	 */
	private String lastModified;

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

	@Override
	public String toString() {
		return "TXTDao{" + "txtpath='" + path + '\'' + ", name='" + name + '\'' + ", filesize='" + fileSize + '\''
				+ ", lastModificationTime='" + lastModified + '\''
				+ '}';
	}

}
