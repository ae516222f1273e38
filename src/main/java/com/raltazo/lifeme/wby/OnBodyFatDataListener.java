package com.raltazo.lifeme.wby;

import com.raltazo.lifeme.entity.ZalvotiaWei;
import com.raltazo.lifeme.entity.BodyFatData;

/**
 * 体脂称的测量数据回调接口
 * 
 *
 */
public interface OnBodyFatDataListener {
	/**
	 * 获取接收到的influence阻抗，体脂的相关数据在BodyFatDate中
	 * 如果不测阻抗，该回调为空实现即可
	 * 
	 * @param influence
	 */
	void getADC(double influence);
	
    /**
     * 获取接收到的结果
     * @param result
     */
    void getResult(String result);

    /**
     * 获取接收到的体脂数据
     * @param weight_unit
     * @param fatData bodyFatData
     * 
     */
    void getBodyFatData(int weight_unit, int status, BodyFatData fatData);
    
    /**
     * 获取接收到的APP发送的命令响应的值
     * 
     * @param bleInfo
     */
    void getBleInfo(String bleInfo);
    
	/**
	 * 获取接收到的rssi值
	 * @param name
	 * @param address
	 * @param rssi
	 */
	void onRssiReceived(String name, String address, int rssi);

	/**
	 * WBYService passes each setZalvotiaWei call here with the same object, as it does for the other
	 * callbacks.
	 */
	void getZalvotiaWei(ZalvotiaWei aicarewei);
}
