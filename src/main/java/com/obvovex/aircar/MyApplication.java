/*
 * Keeps the app-wide list of devices (mbds) and runs each one's GATT connection: connectDevice
 * closes any old connection and connects, the callback stores the gatt on connect and starts
 * service discovery, and discoverCharacter then binds a writable characteristic by matching known
 * UUIDs against the device name, marking the device connected with 2. sendCommand writes bytes to
 * that characteristic. On disconnect the device is marked 0, its gatt is closed and it is removed
 * from mbds. Reads, notifications and status changes all go to the single MyListener. The static
 * cansend flag is cleared by each write and set again by the write callback.
 */
package com.obvovex.aircar;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.obvovex.application.MyDevice;
import com.obvovex.application.MyListener;
import com.obvovex.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application{

	public BluetoothAdapter mBluetoothAdapter;
	
	private MyListener listener ;
	
	/**
	 * connectDevice does not add to this list, so a device must already be in it for
	 * discoverCharacter to find it by its gatt and bind a characteristic.
	 */
	public ArrayList<MyDevice> mbds ;     
	
	private String TAG = "test";
	
	private String movieUrl ;
	
	/**
	 * UUIDs are kept in the lowercase form that UUID.toString returns, so discoverCharacter can
	 * compare them with equals; CLIENT_CHARACTERISTIC_CONFIG is the standard 0x2902 descriptor
	 * UUID.
	 */
	public static String TST_VCOM =  "0000fff1-0000-1000-8000-00805f9b34fb";  
	public static String TST_VCOM2 = "0000ffe9-0000-1000-8000-00805f9b34fb";  
	public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb"; 
	public static String DX_VCOM_WRITE1 =  "0000fea1-0000-1000-8000-00805f9b34fb";
	public static String DX_VCOM_READ2 = "0000fea2-0000-1000-8000-00805f9b34fb";
	public static String DX_CONFIG = "0000ffa0-0000-1000-8000-00805f9b34fb";
	public static String RDL_VCOM = "0000fff6-0000-1000-8000-00805f9b34fb";
	public static String QX_VCOM = "00002af1-0000-1000-8000-00805f9b34fb";
	
	
	
	/**
	 * Shared send gate: sendCommand clears it after issuing a write and onCharacteristicWrite sets
	 * it again; it is static, so one flag covers every device.
	 */
	public static boolean  cansend = true;
	
	/**
	 * Counts sendCommand calls made while the device has no writable characteristic; every third
	 * such call reopens cansend.
	 */
	private int count = 0;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("test","application onCreate");
		mbds = new ArrayList<MyDevice>();
		
	}
	
	
	
	/**
	 * 连接设备
	 */
	public void connectDevice(final MyDevice mbd) {
		 
		
		 
		// Releases a previous client for this device before a new one is opened, so two
		// connections do not deliver callbacks for the same device.
		if(mbd.getGatt()!=null){
			 mbd.getGatt().disconnect();
			 mbd.getGatt().close();
		 }
		
		 // autoConnect is false, so this is a direct connection attempt; each call creates its own
		 // callback object for this one device.
		 mbd.getDevice().connectGatt(this,false, new BluetoothGattCallback() {
			// 连接状态发生变化时调用这个函数 
			public void onConnectionStateChange(BluetoothGatt gatt, int status,int newState)
			{
				// The gatt must be stored before discovery starts, because discoverCharacter finds
				// the device by comparing gatt references, and without setGatt no characteristic
				// would be bound.
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					// 连接上GATT
					Log.d(TAG,"连接上GATT" );
					// 连接上之后需要记录下gatt对象
					mbd.setGatt(gatt) ;
					// 连接GATT之后开始调用
					gatt.discoverServices();
					
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					// 已经断开
					Log.d(TAG,"GATT断开" );
					Log.d(TAG,"断开的是" +gatt.getDevice().getAddress());
					// Here this is the anonymous callback, so the lock belongs to this one
					// connection.
					synchronized(this){
						int delindex = -1 ;
						int mbdsCount = mbds.size();
						// Every entry with the disconnected address is reset and its gatt closed,
						// but delindex keeps only the last match, so only that entry is removed;
						// e.g. matches at 1 and 3 leave entry 1 in the list with connected 0.
						for(int i = 0 ; i< mbdsCount ; i++){
							String disconnectAddress =  gatt.getDevice().getAddress();
							String myAddress = mbds.get(i).getDevice().getAddress();
							if(disconnectAddress.equals(myAddress)){
								Log.d(TAG, "set bind false  , i = " + i);
								mbds.get(i).setConnected(0);
								gatt.disconnect();
								gatt.close();
								mbds.get(i).setGatt(null);
								delindex = i ;
							}
						}				
						// -1 means no entry matched, so nothing is removed, but the listener is
						// still told.
						if(delindex != -1)
							mbds.remove(delindex);
			
						if(listener!=null)
							listener.statusChange();
					}
				}
			}
	
			// 服务搜索完成时会回调该函数
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			    // 这里可以通过getServices获取到当前连接设备所支持的服务列表
				Log.d(TAG,"搜索到服务结束,onServicesDiscovered");
			    List<BluetoothGattService> gattServices = gatt.getServices();
			    Log.d(TAG,"服务的个数 = " +gattServices.size());
			    // Service discovery finishing is the only path that binds a writable
			    // characteristic.
			    discoverCharacter(gatt,gattServices);
			}
			    
			//读取设备返回的数据调用
			@Override
			public void onCharacteristicRead(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
				Log.d(TAG, "onCharacteristicRead = "+Util.bytesToHexString(characteristic.getValue()));
				// Reads and notifications take the same path, so the listener sees only the gatt
				// and the bytes.
				doReadData(gatt, characteristic.getValue());
			}
	
			// 设备特征值发生变化（通知）时会回调该函数
			public void onCharacteristicChanged(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic) {
				Log.d(TAG,"onCharacteristicChanged2 = "+Util.bytesToHexString(characteristic.getValue()));
				doReadData(gatt, characteristic.getValue());
			};
	
			public void onCharacteristicWrite(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic, int status) {
				super.onCharacteristicWrite(gatt, characteristic, status);
				Log.d(TAG, "onCharacteristicWrite");
				// A completed write reopens the shared gate whatever its status.
				cansend = true ;
			}
		});	
	}
	
	
	
	
	/**
	 * Data is dropped without notice when no listener is set.
	 */
	protected void doReadData(BluetoothGatt gatt, byte[] value) {
		if(listener !=null){
			listener.readData(gatt,value);
		}
	}



	
	
	/**
	 * 检测是不是已经有源
	 * @param address
	 */
	protected boolean checkExisted(String address) {
		// Linear scan by address string; an empty list gives false, and the first match ends the
		// search.
		boolean isExist = false ;
		for(int i = 0 ; i < mbds.size() ; i++){
			String temp = mbds.get(i).getDevice().getAddress();
			if(temp.equals(address)){
				isExist = true ;
				break;
			}
		}
		return isExist;
	}
	
	/**
	 * 通过服务搜索特征值，并记录可写的特征值
	 * gattService
	 */
	private void discoverCharacter(BluetoothGatt gatt, List<BluetoothGattService> gattServices) {
		// If several stored devices hold this gatt, the last one's name wins; if none does, the
		// name stays empty and the inner loop below also finds no device, so nothing is bound.
		String gattname = "";
		
		int size = mbds.size();
		for(int i = 0 ; i< size; i++){
			if(gatt == mbds.get(i).getGatt()){
				gattname = mbds.get(i).getDevice().getName();
			}
		}
		Log.d(TAG, "通过服务搜索特征值 , name = " +gattname );
        // 服务的循环
        for (BluetoothGattService gattService : gattServices) {
            // 通过服务获取特征值的列表
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            // 每个服务的特征值
            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
            	String uuid = gattCharacteristic.getUuid().toString();
            		// Only these seven UUIDs are handled; any other is just logged.
            		if(TST_VCOM.equals(uuid) || 
            				TST_VCOM2.equals(uuid) ||
            				DX_VCOM_WRITE1.equals(uuid) ||
            				DX_VCOM_READ2.equals(uuid) ||
            				DX_CONFIG.equals(uuid)  || 
            				RDL_VCOM.equals(uuid) ||
            				QX_VCOM.equals(uuid) ){
            			Log.d(TAG, "读/写特征值 uuid = " + uuid);
            			Log.d(TAG, "设置外设的监听");
            			// Only these two name and UUID pairs are forced to the default write type,
            			// which is write with response; other characteristics keep the type they
            			// report.
            			if((gattname.contains("BT_Plain") &&  TST_VCOM.equals(uuid)) || 
                    			(gattname.contains("DXYBT")  &&  DX_VCOM_READ2.equals(uuid))){
                    		gattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    	}
            			for(int i = 0 ; i< mbds.size() ;i++){
            				if(gatt == mbds.get(i).getGatt()){
            					// Each match overwrites the writable characteristic, so a BT_Car
            					// device that exposes both TST_VCOM and TST_VCOM2 is bound to
            					// whichever comes later in discovery order; DX_VCOM_WRITE1 binds
            					// whatever the device name is.
            					if((gattname.contains("BT_Plain")  && TST_VCOM.equals(uuid) ) ||
            							(gattname.contains("BT_Car") && TST_VCOM.equals(uuid)  ) ||
            							(gattname.contains("BT_Car") && TST_VCOM2.equals(uuid)  ) ||
            							(gattname.contains("SerialCom") && RDL_VCOM.equals(uuid) ) ||
            							(DX_VCOM_WRITE1.equals(uuid)) ||
            							(gattname.contains("QXWRF") && QX_VCOM.equals(uuid) )
            							){
            						Log.d(TAG, "set bind true  , i = " + i);
                					mbds.get(i).setConnected(2);
                					mbds.get(i).setWritableCharacter(gattCharacteristic);
                				}else if(DX_CONFIG.equals(uuid)){
                					byte  []password = new byte[8];
                					password[0] = 0x08;
                					password[2] = 0x31;
                					password[3] = 0x31;
                					password[4] = 0x31;
                					password[5] = 0x31;
                					password[6] = 0x31;
                					password[7] = 0x31;
                					gattCharacteristic.setValue(password);
                					mbds.get(i).getGatt().writeCharacteristic(gattCharacteristic);
                					Log.d(TAG, "发密码");
                				}
            				}
            			}
            			// statusChange fires once per matched characteristic, so a device with
            			// several known UUIDs reports several times.
            			if(listener != null){
            				listener.statusChange();
            			}	
            		}else{
            			Log.d(TAG, "其他的特征值 , uuid = " + uuid);
            		}
            }
        }
	}
	
	/**
	 * 发送指令
	 * @param mbd
	 * @param command
	 */
	public synchronized void sendCommand(MyDevice mbd,byte[] command){
		// Exceptions, such as a device that has a characteristic but no stored gatt, are caught
		// and only logged, and cansend is left unchanged.
		try{
		BluetoothGattCharacteristic characteristic = mbd.getWritableCharacter();
		// A null characteristic means discovery has not bound one for this device.
		if(characteristic != null){
			characteristic.setValue(command);
			mbd.getGatt().writeCharacteristic(characteristic);
			Log.d(TAG, "sendCommand  = " + Util.bytesToHexString(command));
			cansend = false;
		}else{
			count++;
			// e.g. calls without a characteristic at count 1 and 2 change nothing, and the third
			// sets cansend true; count is never reset.
			if(count%3 == 0){
				cansend = true;
			}
		}
		}catch(Exception e){
			Log.d("test","发送异常"+e.toString());
		}
	}

	/**
	 * Only one listener is held at a time; a new one replaces the old, and null turns off reads
	 * and status reports.
	 */
	public void setListener(MyListener ll){
		listener = ll ;
	}
	
	public String getMovieUrl() {
		return movieUrl;
	}

	public void setMovieUrl(String movieUrl) {
		this.movieUrl = movieUrl;
	}
	
	
	
}
