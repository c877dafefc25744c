/*
 * Robolectric tests of MyApplication's Bluetooth flow and of MyDBHelper's store. Devices are saved
 * through the helper and connected through shadow GATT objects whose callbacks the tests drive by
 * hand. Each test then checks the connected state, the written bytes, the cansend flag and the
 * listener calls. The store tests cover duplicate addresses, the record tables, the message status
 * and the upgrade of a version 2 database.
 */
package com.obvovex.aircar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvovex.application.Huo;
import com.obvovex.application.MyDevice;
import com.obvovex.application.MyListener;
import com.obvovex.dbhelper.MyDBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	private MyApplication app;
	private MyDBHelper db;
	private int changes;
	private final List<byte[]> read = new ArrayList<byte[]>();

	@Before
	public void setUp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		db = new MyDBHelper(app);
		// The listener counts status changes and keeps each read value in order, so the tests can
		// check how often, and what, the app reported.
		app.setListener(new MyListener() {
			@Override
			public void readData(BluetoothGatt gatt, byte[] value) {
				read.add(value);
			}

			@Override
			public void statusChange() {
				changes++;
			}
		});
	}

	/** A device stored by the helper, advertising name, with one service holding the given characteristic. */
	private BluetoothGatt connect(String address, String name, String uuid) {
		// Saves the device, then takes back the stored row with that address, so the test works
		// with the helper's own object, id included.
		db.addDevice(name, "ssid", address, 1);
		MyDevice device = null;
		for (MyDevice stored : db.getAllDevices()) {
			if (stored.getAddress().equals(address)) {
				device = stored;
			}
		}
		// The device is added to mbds before connecting; the disconnect checks rely on this to see
		// it removed.
		app.mbds.add(device);
		shadowOf(device.getDevice()).setName(name);
		app.connectDevice(device);
		// connectDevice must have opened a GATT on the device, and the first one is used.
		BluetoothGatt gatt = shadowOf(device.getDevice()).getBluetoothGatts().get(0);
		BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(uuid),
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		// The service is registered before notifyConnection, so discovery after the connection
		// finds the given characteristic.
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).notifyConnection(address);
		return gatt;
	}

	@Test
	public void carConnectsSendsReadsAndDisconnects() {
		BluetoothGatt gatt = connect("00:11:22:33:44:55", "BT_Car_01", MyApplication.TST_VCOM);
		MyDevice device = app.mbds.get(0);
		assertEquals(2, device.getConnected());
		assertEquals(MyApplication.TST_VCOM, device.getWritableCharacter().getUuid().toString());
		assertTrue(changes > 0);

		// A send writes the bytes as given and clears cansend until the write callback reports
		// success.
		app.sendCommand(device, new byte[] { 7, 1, 2 });
		assertArrayEquals(new byte[] { 7, 1, 2 }, shadowOf(gatt).getLatestWrittenBytes());
		assertFalse(MyApplication.cansend);
		shadowOf(gatt).getGattCallback().onCharacteristicWrite(gatt, device.getWritableCharacter(), BluetoothGatt.GATT_SUCCESS);
		assertTrue(MyApplication.cansend);

		BluetoothGattCharacteristic notified = device.getWritableCharacter();
		notified.setValue(new byte[] { 9, 9 });
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notified);
		assertArrayEquals(new byte[] { 9, 9 }, read.get(0));

		int before = changes;
		// the stack reports the lost link once; the shadow's own disconnect would report it again
		BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
		shadowOf(gatt).setGattCallback(null);
		callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		// The lost link drops the device from mbds, resets its state to 0 and reports exactly one
		// status change.
		assertTrue(app.mbds.isEmpty());
		assertEquals(0, device.getConnected());
		assertEquals(before + 1, changes);
	}

	@Test
	public void failedAttemptIsDroppedAndReported() {
		db.addDevice("car", "ssid", "00:11:22:33:44:77", 1);
		MyDevice device = db.getAllDevices().get(0);
		app.mbds.add(device);
		app.connectDevice(device);
		BluetoothGatt gatt = shadowOf(device.getDevice()).getBluetoothGatts().get(0);
		BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
		shadowOf(gatt).setGattCallback(null);
		// A non-success status with a disconnect, before any connection, still drops the device
		// and reports once.
		callback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
		assertTrue(app.mbds.isEmpty());
		assertEquals(1, changes);
	}

	@Test
	public void configCharacteristicGetsPasswordAndNoWritableOneFreesEveryThird() {
		BluetoothGatt gatt = connect("00:11:22:33:44:66", "DXYBT", MyApplication.DX_CONFIG);
		// On finding DX_CONFIG the app writes this fixed eight-byte frame to it at once and keeps
		// no writable characteristic.
		assertArrayEquals(new byte[] { 8, 0, 0x31, 0x31, 0x31, 0x31, 0x31, 0x31 }, shadowOf(gatt).getLatestWrittenBytes());
		MyDevice device = app.mbds.get(0);
		assertEquals(null, device.getWritableCharacter());
		// With no writable characteristic, three sends leave cansend false, false, then true.
		MyApplication.cansend = false;
		app.sendCommand(device, new byte[] { 1 });
		app.sendCommand(device, new byte[] { 1 });
		assertFalse(MyApplication.cansend);
		app.sendCommand(device, new byte[] { 1 });
		assertTrue(MyApplication.cansend);
	}

	@Test
	public void storeKeepsDevicesRecordsAndMessages() {
		db.addDevice("car", "ssid", "AA:BB", 1);
		// The second add with the same address still leaves a single row.
		db.addDevice("again", "ssid", "AA:BB", 1);
		ArrayList<MyDevice> devices = db.getAllDevices();
		assertEquals(1, devices.size());
		// The helper takes ids as strings.
		db.updateDeviceName("小车", devices.get(0).getId() + "");
		assertEquals("小车", db.getDeviceNameByAddress("AA:BB"));
		db.deleteDevice(devices.get(0).getId() + "");
		assertTrue(db.getAllDevices().isEmpty());
		assertFalse(db.deviceExisted("AA:BB"));

		Huo bought = new Huo("2026-12-01", "电池", 12.5f, 3, 1.5f);
		db.addJinhuo(bought);
		db.addXiaoshou(new Huo("2026-12-02", "电池", 20f, 2, 0));
		Huo listed = db.getAllJinhuo().get(0);
		assertEquals("电池", listed.name);
		assertEquals(12.5f, listed.price, 0);
		assertEquals(3, listed.count);
		assertEquals(1.5f, listed.fee, 0);
		assertEquals(2, db.getAllxiaoshou().get(0).count);
		db.deleteAllJinhuo();
		db.deleteAllXiaoshou();
		assertTrue(db.getAllJinhuo().isEmpty() && db.getAllxiaoshou().isEmpty());

		SQLiteDatabase sql = db.getWritableDatabase();
		// The row is inserted directly; updateMessageStatus then matches it by url and sets status
		// 1.
		sql.execSQL("insert into message (url, status) values (?, ?)", new Object[] { "http://pic/1.jpg", 0 });
		db.updateMessageStatus("http://pic/1.jpg", 1);
		Cursor cur = sql.rawQuery("select status from message where url = ?", new String[] { "http://pic/1.jpg" });
		cur.moveToFirst();
		assertEquals(1, cur.getInt(0));
		cur.close();
	}

	@Test
	public void upgradeFromVersionTwoAddsTheRecordTables() {
		// A version 2 file with only a device table is made first. The adds below open it through
		// the helper, whose upgrade must create the record tables or they fail.
		File file = app.getDatabasePath(MyDBHelper.DB_NAME);
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("create table device (id integer primary key autoincrement, name text)");
		old.setVersion(2);
		old.close();
		db.addJinhuo(new Huo("2026-12-01", "电池", 12.5f, 3, 1.5f));
		db.addXiaoshou(new Huo("2026-12-02", "电池", 20f, 2, 0));
		assertEquals(1, db.getAllJinhuo().size());
		assertEquals(1, db.getAllxiaoshou().size());
	}
}
