package com.pelvavex.android.essayhot.entity;

import java.util.ArrayList;

/**
 * 列表和搜索接口返回的数据: flag and one page of articles.
 */
public class NewEntity {
	public String flag;
	public ArrayList<NewItemEntity> list = new ArrayList<NewItemEntity>();

	public static class NewItemEntity {
		public String id;
		public String title;
		public String desp;
		public String typeid;
	}
}
