package com.pelvavex.android.essayhot.swipelistview;

/**
 * 列表滑动菜单, handed to SwipeMenuCreator.create.
 */
public class SwipeMenu {
}
