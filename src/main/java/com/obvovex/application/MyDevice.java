/*
 * Holds one stored Bluetooth device. The helper fills the row fields from its table, and the live
 * GATT, the characteristic that commands are written to and the connected state are kept here
 * while the link lasts.
 */
package com.obvovex.application;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A stored Bluetooth device: its record in the local store, its GATT connection and the
 * characteristic that commands are written to. Connected state: 0 not connected, 2 writable.
 */
public class MyDevice {
	private int id;
	private String name;
	private String ssid;
	private String address;
	private int type;
	private int connected = 0;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic writableCharacter;

	public BluetoothDevice getDevice() {
		// Looks the device up from the default adapter by the stored address on every call;
		// nothing is cached.
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getConnected() {
		return connected;
	}

	public void setConnected(int connected) {
		this.connected = connected;
	}

	public BluetoothGatt getGatt() {
		return gatt;
	}

	public void setGatt(BluetoothGatt gatt) {
		this.gatt = gatt;
	}

	public BluetoothGattCharacteristic getWritableCharacter() {
		return writableCharacter;
	}

	public void setWritableCharacter(BluetoothGattCharacteristic writableCharacter) {
		this.writableCharacter = writableCharacter;
	}
}
