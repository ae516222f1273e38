/*
 * Interface through which a Bluetooth body-fat scale manager reports to its owner and reads back
 * the user profiles to sync. The set and on methods carry impedance, results, body-fat data,
 * command responses, RSSI and ZalvotiaWei objects upward. The two getters supply the current user
 * and the user list.
 */
package com.raltazo.lifeme.wby;

import com.raltazo.lifeme.bleprofile.BleManagerCallbacks;
import com.raltazo.lifeme.entity.ZalvotiaWei;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.UserInfos;

import java.util.ArrayList;

public interface WBYManagerCallbacks extends BleManagerCallbacks
{

    /**
     * 获取接收到的influence阻抗，体脂的相关数据在BodyFatDate中
     * 如果不测阻抗，该回调为空实现即可
     *
     * @param influence
     */
    void setADC(double influence);

    /**
     * 获取接收到的结果
     *
     * @param result
     */
    void setResult(String result);

    /**
     * 获取接收到的体脂数据
     *
     * @param weight_unit
     * @param fatData     bodyFatData
     */
    void setBodyFatData(int weight_unit, int status, BodyFatData fatData);

    /**
     * 获取接收到的APP发送的命令响应的值
     *
     * @param bleInfo
     */
    void setBleInfo(String bleInfo);

    /**
     * 获取接收到的rssi值
     *
     * @param rssi
     */
    void onRssiValueReceived(String name, String mac, int rssi);

    void setZalvotiaWei(ZalvotiaWei aicarewei);

    /**
     * WBYService answers with its cur_userInfo field, which onStartCommand, the user-change
     * broadcast and setUserInfosInService each replace.
     */
    UserInfos getUserInfo();

    /**
     * WBYService returns its own list, which it sorts with UserInfosNumberComparator after each
     * reload from the database.
     */
    ArrayList<UserInfos> getUserList();

}
