package com.raltazo.lifeme.impl;

/**
 * position lets the listener find the removed item once the database reports back.
 */
public interface OnDeleteDataListener {
	/**
	 * 删除item后通知数据库操作的结果
	 * @param state 数据库操作的状态
	 * @param position 被删除的item的位置
	 */
	void onDeleteState(boolean state, int position);
}
