package com.melralio.vo;

/**
 * One search result: the video's id, title and thumbnail URL, with its duration and view count
 * when known.
 */
public class VideoVO {
	private String id;
	private String title;
	private String image;
	private String duration;
	private String view;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setView(String view) {
		this.view = view;
	}
}
