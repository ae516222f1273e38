package com.raltazo.lifeme.myinterface;

import android.os.Bundle;

/**
 * 通过Fragment向Activity传递数据
 *
 */
public interface PassBundle {
	/**
	 * 获取要传递的数据的Bundle对象
	 * @return 获取的Bundle对象给activity
	 */
	public Bundle passBundle();
}
