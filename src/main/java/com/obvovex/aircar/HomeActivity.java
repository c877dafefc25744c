/*
 * Start screen that shows the current Wi‑Fi name, offers options through four radio buttons, and
 * opens VideoActivity or VideoActivity_uav with the extras "code", "code2" and "ip". Init prepares
 * the FHSDK device search once in onCreate, and each start click runs a blocking search to pick
 * the IP. checkCode gates the option values on a scan of the system codec list, and a second back
 * press within two seconds ends the process.
 */
package com.obvovex.aircar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.WLANCfg;
import com.fh.lib.Define;
import com.fh.lib.FHSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HomeActivity extends Activity implements android.view.View.OnClickListener {
	private Button btnStart;
	private Button btnStart2;
	private TextView wifiSSID;
	private RadioButton radio0;
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;
	/**
	 * Set by the first back press and cleared by a timer after 2000 ms; a back press while it is
	 * true ends the process.
	 */
	private Boolean isExit = false;
	private String SSID = null;
	private Define.DevSearch searchResult = null;
	private int handle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		this.initView();
		this.Init();

	}
	@Override
	protected void onStart() {
		super.onStart();
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);  
        WifiInfo wifiInfo       = wifiManager.getConnectionInfo();  
        // getSSID returns the name wrapped in double quotes, which are stripped here.
        String name = wifiInfo.getSSID().replace("\"","");
        // With no connection Android reports "<unknown ssid>", so that and an empty name both show
        // the 无连接 placeholder.
        if(name.contains("<unknown ssid>")||name.length()==0)
        {
        	name = "无连接";
        }
        wifiSSID.setText("当前WiFi：\t"+ name );
	}
	public void clickSettings(View v){
        Intent intent=new Intent();
        intent.setClass(HomeActivity.this,SettingsActivity.class); 
        startActivity(intent);//执行Intent对象
	}	
	
	private void initView(){
		btnStart = (Button)findViewById(R.id.homeBtn);	
		btnStart.setOnClickListener(this);
		btnStart2 = (Button)findViewById(R.id.homeBtn2);	
		btnStart2.setOnClickListener(this);
		this.wifiSSID = (TextView)this.findViewById(R.id.wifiname);
		this.radio0 = (RadioButton)this.findViewById(R.id.radio0);
		this.radio0.setOnClickListener(this);
		this.radio1 = (RadioButton)this.findViewById(R.id.radio1);
		this.radio1.setOnClickListener(this);
		this.radio2 = (RadioButton)this.findViewById(R.id.radio2_0);
		this.radio2.setOnClickListener(this);
		this.radio3 = (RadioButton)this.findViewById(R.id.radio_21);
		this.radio3.setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()){
			case R.id.homeBtn:
				int resolution = 3;
				// checkCode is false only when radio0 is checked without a hardware decoder, so
				// radio1 checked and radio0 unchecked gives 6; otherwise 3.
				if(this.radio1.isChecked() && checkCode()) resolution = 6;
				int decodeType =  0;
				if(this.radio2.isChecked() && checkCode()) decodeType =  1;
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this,VideoActivity.class);
				intent.putExtra("code", decodeType);
				intent.putExtra("code2", resolution);
				// searchDevList runs the whole device search on the UI thread before the activity
				// starts.
				intent.putExtra("ip", this.searchDevList());
				startActivity(intent);
				break;
			case R.id.homeBtn2:
				int droneDecodeType =  0;
				if(this.radio2.isChecked()  && checkCode()) droneDecodeType =  1;
				int droneResolution = 3;
				if(this.radio1.isChecked() && checkCode()) droneResolution = 6;
				Intent intent2 = new Intent();
				intent2.setClass(HomeActivity.this,VideoActivity_uav.class);
				intent2.putExtra("code", droneDecodeType);
				intent2.putExtra("code2", droneResolution);
				intent2.putExtra("ip", this.searchDevList());
				startActivity(intent2);
				break;

		}
	}  
	/**
     *  翻转字节某一位二进制
     */
    public static byte reverseBitValue(byte source, int pos) {
        // Flips bit pos counted from the least significant bit: source 5 (00000101) with pos 1
        // gives mask 00000010 and result 7 (00000111).
        byte mask = (byte) (0x01 << pos);
        return (byte) (source ^ mask);
    }
    
    public boolean checkCode(){
    	boolean flag = true;
    	// Fails, with a toast, only when radio0 is checked and the codec scan finds no hardware
    	// decoder.
    	if(this.radio0.isChecked() && !this.isSupportMediaCodecHardDecoder()){
    		Toast.makeText(HomeActivity.this, "该手机硬件不支持硬解码，请选择软解码！", Toast.LENGTH_SHORT).show();
    		flag = false;
    	}
    	return flag;
    }
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK)
        {
       	 if(!isExit)
       	 {
           	  isExit = true;
           	  Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
           	  Timer tExit = new Timer();
                  tExit.schedule(new TimerTask() {
            	  public void run() {  
            		  isExit = false;  
            	  }
            	  },2000);
       	  }else{
       	          android.os.Process.killProcess(android.os.Process.myPid()); 
       	          System.exit(0);
       	  }
        }
		return false;
    }
    
    public void Init(){
    	// Order is cleanup, init, then registration of the device-state callback; searchDevList
    	// relies on this having run in onCreate.
    	FHSDK.searchCleanup();
		FHSDK.searchInit();
		FHSDK.registerDevStateFun();
		WLANCfg mWifiCfg = new WLANCfg(HomeActivity.this);
		this.SSID = mWifiCfg.getSSID();
		this.searchResult = (new Define()).new DevSearch();
    }
    
    public String searchDevList() {
		// Fallback returned when the search reports no alive device.
		String ip = "172.16.10.1";
		this.handle = FHSDK.searchDev();
	    // Each alive result overwrites ip, so with several alive devices the last one found wins.
	    while (FHSDK.searchNextDev(this.handle,this.searchResult)) {
				if(this.searchResult.isAlive > 0){
					Log.i("AirCar", "devName = "+searchResult.devName + "|ip = "+searchResult.devIP);
					ip = this.searchResult.devIP;
				}
			}
	    	FHSDK.searchDevClose(this.handle);
			return ip;
				
    }
  //判断是否硬解码
    public boolean isSupportMediaCodecHardDecoder() {
        boolean isHardcode = false;
        // The device's codec list; if it cannot be opened inFile stays null and the result is
        // false.
        File file = new File("/system/etc/media_codecs.xml");
        InputStream inFile = null;
        try {
            inFile = new FileInputStream(file);
        }
        catch(Exception e){
           
        }
        try {
        	if(inFile!=null)
        	{
		    XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
		    XmlPullParser xmlPullParser = pullFactory.newPullParser();
		 
		    xmlPullParser.setInput(inFile, "UTF-8");
		    final String MEDIA_CODEC = "MediaCodec";
		    int eventType = xmlPullParser.getEventType();
		    // Walks every event to the end of the document, so a single qualifying MediaCodec tag
		    // anywhere sets the flag.
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		        String tagName = xmlPullParser.getName();
		        switch (eventType) {
		            case XmlPullParser.START_TAG:
		                if (MEDIA_CODEC.equals(tagName)) {
		                    String componentName = xmlPullParser.getAttributeValue(0);
		                    // A name like OMX.vendor.avc.decoder counts as hardware, while
		                    // OMX.google.h264.decoder is a software codec and does not.
		                    if (componentName.startsWith("OMX.") &&
		                            componentName.startsWith("OMX.google.") == false) {
		                        isHardcode = true;
		                    }
		                }
		                break;
		        }
		        eventType = xmlPullParser.next();
		        
		    }
        	}
        }catch (Exception e) {
           
        }
        // A parse error above leaves isHardcode as already set; the stream is closed here either
        // way.
        try {
        	if(inFile!=null) inFile.close();
        } catch (Exception e) {
        }
        
        return isHardcode;
    
    }
	/**
	 * Index 0 holds the most significant bit: b = 5 gives {0,0,0,0,0,1,0,1}, reading only the low
	 * bit each step.
	 */
	public static byte[] getBooleanArray(byte b) {  
        byte[] array = new byte[8];  
        for (int i = 7; i >= 0; i--) {  
            array[i] = (byte)(b & 1);  
            b = (byte) (b >> 1);  
        }  
        return array;  
    }
	
    
    public static String byteToBit(byte b) {  
        // Builds the 8-bit string from the highest bit down, e.g. (byte)0x85 gives "10000101";
        // masking with 0x1 drops sign-extended bits.
        return "" + ((b >> 7) & 0x1) +
             ((b >> 6) & 0x1)
             + ((b >> 5) & 0x1) +
             ((b >> 4) & 0x1)
             + ((b >> 3) & 0x1) +
             ((b >> 2) & 0x1)
             + ((b >> 1) & 0x1) +
             ((b >> 0) & 0x1);
     }
}
