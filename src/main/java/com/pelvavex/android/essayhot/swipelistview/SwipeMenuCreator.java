package com.pelvavex.android.essayhot.swipelistview;

/**
 * 为列表滑动菜单创造需要的参数
 * 需要实例化SwipeMenu 调用create创造menu
 * 
 */
public interface SwipeMenuCreator {
	/**
	 * 
	 * @param menu 菜单布局管理和创建
	 */
    void create(SwipeMenu menu);
}
