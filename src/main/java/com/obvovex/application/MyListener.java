/*
 * Callback contract: readData delivers GATT bytes; statusChange signals without data.
 */
package com.obvovex.application;

import android.bluetooth.BluetoothGatt;

public interface MyListener {
	void readData(BluetoothGatt gatt,byte[] value);

	void statusChange();
}
