package com.shockwave.pdfium;

import java.util.List;

/**
 * Stand-in for the native PDFium document classes, which run only on Android devices. It holds
 * what the PDFView stand-in reads with PDFBox: the document information and the outline.
 */
public class PdfDocument {

	public static class Meta {
		private final String title;
		private final String author;
		private final String subject;
		private final String keywords;
		private final String creator;
		private final String producer;
		private final String creationDate;
		private final String modDate;

		public Meta(String title, String author, String subject, String keywords,
				String creator, String producer, String creationDate, String modDate) {
			this.title = title;
			this.author = author;
			this.subject = subject;
			this.keywords = keywords;
			this.creator = creator;
			this.producer = producer;
			this.creationDate = creationDate;
			this.modDate = modDate;
		}

		public String getTitle() {
			return title;
		}

		public String getAuthor() {
			return author;
		}

		public String getSubject() {
			return subject;
		}

		public String getKeywords() {
			return keywords;
		}

		public String getCreator() {
			return creator;
		}

		public String getProducer() {
			return producer;
		}

		public String getCreationDate() {
			return creationDate;
		}

		public String getModDate() {
			return modDate;
		}
	}

	/**
	 * One outline entry: its title, the zero-based index of the page it points to (-1 when it
	 * points to none) and its children.
	 */
	public static class Bookmark {
		private final String title;
		private final int pageIdx;
		private final List<Bookmark> children;

		public Bookmark(String title, int pageIdx, List<Bookmark> children) {
			this.title = title;
			this.pageIdx = pageIdx;
			this.children = children;
		}

		public String getTitle() {
			return title;
		}

		public int getPageIdx() {
			return pageIdx;
		}

		public boolean hasChildren() {
			// The list comes from the caller, so a null list makes hasChildren throw, unlike the
			// library, whose Bookmark starts with an empty list.
			return !children.isEmpty();
		}

		public List<Bookmark> getChildren() {
			return children;
		}
	}
}
