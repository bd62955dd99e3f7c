/*
 * Holds one app entry as string fields that are filled through setters and read through getters.
 * Edition and size are kept as text, not as numbers.
 */
package com.pelvavex.android.essayhot.entity;

/**
 * 更多应用中的一个应用
 */
public class MoreAppEntity {
	private String id;
	private String title;
	private String content;
	private String edition;
	private String size;
	private String icon;
	private String download;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}
}
