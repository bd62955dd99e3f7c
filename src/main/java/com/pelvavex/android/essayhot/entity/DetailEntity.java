/*
 * Plain holder for an article's detail fields, with its linked articles stored as pairs of id and
 * title.
 */
package com.pelvavex.android.essayhot.entity;

import java.util.List;

/**
 * 文章详情接口返回的数据
 */
public class DetailEntity {
	public String flag;
	public String title;
	public String time;
	public String from;
	public String body;
	public String shengming;
	public List<NewsLinkEntity> news_linked;

	public static class NewsLinkEntity {
		public String linked_id;
		public String linked_title;
	}
}
