/*
 * Implemented by BleProfileService, which broadcasts a connection and only logs errors and bonding
 * events.
 */
package com.raltazo.lifeme.bleprofile;

/**
 * What a BleManager tells about its link.
 */
public interface BleManagerCallbacks {

	void onDeviceConnected();

	void onDeviceDisconnected();

	void onError(String message, int errorCode);

	void onBondingRequired();

	void onBonded();
}
