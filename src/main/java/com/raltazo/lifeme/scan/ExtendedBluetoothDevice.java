/*
 * Holds a Bluetooth device together with its name, signal strength, bond state, type and address,
 * and defines equality by the wrapped device's hardware address.
 */
package com.raltazo.lifeme.scan;

import android.bluetooth.BluetoothDevice;

public class ExtendedBluetoothDevice {
	public BluetoothDevice device;
	public String name;
	public int rssi;
	public boolean isBonded;
	public int deviceType;
	public String address;
	
	public ExtendedBluetoothDevice(BluetoothDevice device, String name, int rssi, boolean bonded, int deviceType, String address) {
		this.device = device;
		this.name = name;
		this.rssi = rssi;
		this.isBonded = bonded;
		this.deviceType = deviceType;
		this.address = address;
	}
	
	public String getAddress(){
		return address;
	}
	
	public void setAddress(String address){
		this.address = address;
	}
	
	public String getName(){
		return name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public int getDeviceType(){
		return deviceType;
	}
	
	public void setDeviceType(int deviceType){
		this.deviceType = deviceType;
	}
	
    /**
     * Two wrappers are equal when their wrapped devices report the same address, whatever the
     * other fields hold; any other object falls back to identity.
     */
    @Override
    public boolean equals(Object o) {
    	if (o instanceof ExtendedBluetoothDevice) {
    		ExtendedBluetoothDevice that = (ExtendedBluetoothDevice) o;

    		return this.device.getAddress().equals(that.device.getAddress());
    	} else {
    		return super.equals(o);
    	}
    }
	
    //Compares a plain address with the address of an ExtendedBluetoothDevice
    public static class AddressComparator {
    	public String address;
    	
        /**
         * Lets a bare address be matched against wrappers: a list search such as indexOf calls the
         * argument's equals on each element, so passing this object finds the wrapper whose device
         * has this address. The address field must be set first.
         */
        @Override
        public boolean equals(Object o) {
        	if (o instanceof ExtendedBluetoothDevice) {
        		ExtendedBluetoothDevice that = (ExtendedBluetoothDevice) o;

        		return this.address.equals(that.device.getAddress());
        	} else {
        		return super.equals(o);
        	}
        }
    }
}
