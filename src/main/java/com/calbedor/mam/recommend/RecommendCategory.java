/*
 * Mutable bean pairing a category's id and name with its list of recommended published videos.
 */
package com.calbedor.mam.recommend;

import com.calbedor.mam.bo.PublishedVideo;

import java.util.List;

/**
 * 一个分类及其推荐的发布视频, VideoService 按分类缓存.
 */
public class RecommendCategory {
	private int categoryId;
	private String categoryName;
	private List<PublishedVideo> videos;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public List<PublishedVideo> getVideos() {
		return videos;
	}

	/**
	 * The list is kept by reference and not copied, so later changes made by the caller show
	 * through here.
	 */
	public void setVideos(List<PublishedVideo> videos) {
		this.videos = videos;
	}
}
