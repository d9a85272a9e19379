package com.mx.talbetia.lord.common.util.swipemenulistview;

/** Fills the menu of a row (by the row's view type). */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
