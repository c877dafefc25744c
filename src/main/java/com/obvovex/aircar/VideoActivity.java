/*
 * Runs the driving screen for a Wi-Fi car. In onCreate it logs in to the device at the intent's IP
 * through FHSDK, sets the encode resolution and play parameters, and builds the controls. After a
 * successful login it starts a background thread that turns the fxp3 and fxp4 control values,
 * speed and brake state into 8-byte frames, sent over the SDK serial channel every 60 ms.
 * initPeizhi then restores saved preferences by replaying the same click handlers the buttons use,
 * and starts playback. command_car, speed, starcar and breakcar are shared between the UI thread
 * and the sender thread, and the stop flag set in onDestroy ends the sender loop.
 */
package com.obvovex.aircar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.app.Interface.MyMediaCodec;
import com.app.util.WLANCfg;
import com.app.view.VideoPlayView;
import com.fh.lib.Define;
import com.fh.lib.FHSDK;
import com.fh.lib.LocateInfo;
import com.fh.lib.PlayInfo;
import com.fh.lib.SDLActivity;
import com.obvovex.utils.Util;
import com.obvovex.views.Car_Left;
import com.obvovex.views.Car_Right;
import com.obvovex.views.DrawingWithoutBezier;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VideoActivity extends SDLActivity implements OnClickListener {

	/**
	 * Points at the latest created instance; it is assigned at the start of onCreate.
	 */
	public static VideoActivity activity;
	private VideoPlayView mPreviewView;
	private RelativeLayout video2;
	/**
	 * 播放画面的容器
	 */
	private RelativeLayout videoview;
	/**
	 * Recording clock, created fresh on each recording start and cancelled on stop.
	 */
	private MyCount mc;
	public TextView ruidu_txt;
	// 用于保存四个值
	private Define.BCSS bcssObj;
	/**
	 * Created alongside bcssObj in showSetBCSS but not read in this class.
	 */
	private Define.BCSS bcssDefObj;
	/**
	 * Shared by the settings dialog and the picture dialog; each open replaces the previous
	 * reference, so dismiss calls act on whichever was created last.
	 */
	private Dialog dialog;
	/**
	 * duibi, liang, baohe and rui mirror contrast, brightness, saturation and sharpness and are
	 * joined into the saved "huazhi" string.
	 */
	private int duibi;
	private int liang;
	private int baohe;
	private int rui;

	private SensorManager sensorManager = null;
	private Sensor sensor = null;
	private Car_Right fxp4;
	private Car_Left fxp3;
	/**
	 * 两个布局不同的线程，都要控制这个数组
	 */
	private byte[] command_car = new byte[8];

	/**
	 * 用于停止发送线程
	 */
	private boolean stop = false;

	/* 控制拖动条 滚动的进度条需要用 */
	private SeekBar duibidu;
	private SeekBar liangdu;
	private SeekBar baohedu;
	private SeekBar ruidu;

	/* 控制拖动条 滚动滚动提示信息的字 */
	private TextView duibidu_txt;
	private TextView liangdu_txt;
	private TextView baohedu_txt;

	private boolean isShowShoushi = true;
	private Button btn_shoushi;
	private Toast toast = null;

	/**
	 * 判断当前是否录制
	 */
	private boolean isRecOn = false;
	/**
	 * 控制面板是否显示
	 */
	private boolean isShow = true;
	/**
	 * sendCommand_Wifi2 的发送计数
	 */
	private int wifi2SendCount = 0;
	/**
	 * 重力感应开关
	 */
	private boolean zhongli = false;

	/** 左右手之间的转换 */
	private boolean zuoyoushou = false;
	/**
	 * 镜面 的反转开关
	 */
	private boolean fanzhuan = false;

	/** 切换视频的比例的。4:3和16:9的开关 */
	private int bili = 169;

	private LayoutInflater inflater;
	private Button menu;
	private RelativeLayout menu2;
	private Button set;
	private Button show;
	private Button dang;
	private Button proportion;
	private Button media;
	private Button video;
	private Button photo;
	/**
	 * Zero means no serial channel is open yet; both send methods open it lazily and onDestroy
	 * closes it only when non-zero.
	 */
	private int serialHandle;
	private Button breakbutton;

	private Button btn_air_fenping;
	private RelativeLayout rl_air;
	private LinearLayout ll_kongzhiair;

	private LinearLayout shutiaozuo;
	private LinearLayout shutiaoyou;

	/**
	 * Set and cleared by the brake button's touch listener and read by the sender thread on each
	 * pass.
	 */
	private boolean breakcar = false;

	/**
	 * Passed to PlayInfo.decodeType and forwarded to MediaActivity; clickVR only reacts to the
	 * values 0 and 4.
	 */
	private int decodeType = 0;
	private int resolution = 3;
	public Define.VideoEncode encodeVideo;
	public Define myDefine;

	private SharedPreferences shareShipin, shareDangwei, shareKaiguan,
			shareYoushou, shareHuazhi;
	private SharedPreferences.Editor editorShipin, editorDangwei, editorKaiguan,
			editorYoushou, editorHuazhi;

	private DrawingWithoutBezier mDrawingWithoutBezier = null;
	private WifiInfo wifiInfo = null;
	private WLANCfg mWifiCfg;
	private WifiManager wifiManager = null;

	private int izhang = 0;
	private boolean bConnectSSID = false;
	private String strIP = "";

	/**
	 * Chosen in onCreate from the IP prefix and passed to FHSDK.login.
	 */
	private int baudRate = 115200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 禁止手机息屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		activity = this;
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		myDefine = new Define();
		encodeVideo = myDefine.new VideoEncode();

		// The intent must carry extras, or getInt on a null Bundle throws.
		Bundle extras = getIntent().getExtras();
		// getInt returns 0 for a missing key, so an absent "code2" leaves resolution at 0 rather
		// than 3. "ip" must be present, or startsWith below throws.
		decodeType = extras.getInt("code");
		resolution = extras.getInt("code2");
		strIP = extras.getString("ip");
		// Any address beginning with "172" keeps 115200; every other address uses 38400.
		if (strIP.startsWith("172")) {
			baudRate = 115200;
		} else {
			baudRate = 38400;
		}
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_video, null);

		SDLActivity.mLayout.addView(view);

		mDrawingWithoutBezier = new DrawingWithoutBezier(this);

		videoview = (RelativeLayout) findViewById(R.id.videoview);

		FHSDK.apiInit();
		FHSDK.setCryptKey("");
		// Port 8888 and the fixed credentials are also copied into LocateInfo below; a userID of 0
		// means the login failed.
		PlayInfo.userID = FHSDK.login(strIP, 8888, "admin", "admin",
				baudRate);
		if (0 != PlayInfo.userID) // 返回值非0才表示为正常
		{
			// Runs only after a successful login, because it needs the userID to read and write
			// the encoder config.
			onModDevicePX();
			Log.e("zhang", "连接成功！");
			mWifiCfg = new WLANCfg(this);

			LocateInfo.wifiName = mWifiCfg.getSSID();
			LocateInfo.userName = "admin";
			LocateInfo.userPwd = "admin";
			LocateInfo.ip = strIP;
			LocateInfo.port = 8888;

			PlayInfo.playType = 0;
			PlayInfo.transMode = 1;
			PlayInfo.frameCacheNum = 1;
			PlayInfo.decodeType = decodeType;
			PlayInfo.streamType = 0;
			PlayInfo.locateRecType = 0;

		} else {
			Log.e("zhang", "没有连接成功！");
		}
		// These three run before initPeizhi, which calls clickSpeed and clickShow and so needs the
		// buttons from initClickView. initData also runs while speed still has its default of 2.
		initView();
		initClickView();
		initData();
		// 重力传感器
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		// 开启线程发送数据
		if (0 != PlayInfo.userID) {
			// The sender thread starts only with a live login; without it no frames are ever
			// built.
			startSendWifi();
		}
		initPeizhi();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Restores the five saved preferences, each held as a string in its own file, and then starts
	 * playback. Every branch must end with playInit and the MyMediaCodec init, because these are
	 * not done anywhere else in onCreate.
	 */
	private void initPeizhi() {
		shareShipin = getSharedPreferences("shipin", MODE_PRIVATE);
		editorShipin = shareShipin.edit();
		final String shipin = shareShipin.getString("shipin", "169");
		shareDangwei = getSharedPreferences("dangwei", MODE_PRIVATE);
		editorDangwei = shareDangwei.edit();
		final String dangwei = shareDangwei.getString("dangwei", "2");
		shareKaiguan = getSharedPreferences("kaiguan", MODE_PRIVATE);
		editorKaiguan = shareKaiguan.edit();
		final String kaiguan = shareKaiguan.getString("kaiguan", "true");
		shareYoushou = getSharedPreferences("youshou", MODE_PRIVATE);
		editorYoushou = shareYoushou.edit();
		final String youshou = shareYoushou.getString("youshou", "false");
		shareHuazhi = getSharedPreferences("huazhi", MODE_PRIVATE);
		editorHuazhi = shareHuazhi.edit();
		shareHuazhi.getString("huazhi", "22.128.23.4");
		// speed starts at 2, and clickSpeed cycles 2→0→1→2. Saved "0" therefore needs one click
		// (2→0) and saved "1" two clicks (2→0→1), while "2" needs none. Each click also rewrites
		// the saved value.
		if (Integer.parseInt(dangwei) == 0) {
			clickSpeed();
		} else if (Integer.parseInt(dangwei) == 1) {
			clickSpeed();
			clickSpeed();
		}
		// swapHands swaps the panels' current x positions, which are only meaningful once layout
		// has placed them. The 100 ms background sleep followed by runOnUiThread defers the whole
		// startup sequence past the first layout, and the panel stays invisible until then.
		if (youshou.equals("true")) {
			ll_kongzhiair.setVisibility(View.INVISIBLE);
			new Thread() {
				@Override
				public void run() {
					try {
						sleep(100);
					} catch (Exception e) {
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							swapHands();
							// clickSet builds the settings dialog into the shared field, which the
							// next line closes straight away.
							clickSet();
							dialog.dismiss();
							ll_kongzhiair.setVisibility(View.VISIBLE);
							if (kaiguan.equals("false")) {
								clickShow();
							}
							// The first dismissal of the picture dialog is skipped by its dismiss
							// listener (dismissCount is 0), so this immediate dismiss does not
							// toggle the control panel.
							showSetBCSS();
							dialog.dismiss();

							if (0 != PlayInfo.userID) {

								// mSurface is attached to the video container only when the login
								// succeeded.
								videoview.addView(mSurface);
								FHSDK.registerDevNotifyFun();

							}
							// 播放出来
							playInit();
							mPreviewView = new VideoPlayView(VideoActivity.this);
							mPreviewView.layoutInit(mLayout);

							try {
								MyMediaCodec.getInstance().init(null);
							} catch (IOException e) {
								e.printStackTrace();
							}
							// bili starts at 169, so one clickProportion call is enough to reach a
							// saved 4:3 value.
							if (Integer.parseInt(shipin) != 169) {
								clickProportion();
							}
						}
					});
				}
			}.start();
		} else {
			ll_kongzhiair.setVisibility(View.VISIBLE);
			showSetBCSS();
			dialog.dismiss();
			if (kaiguan.equals("false")) {
				clickShow();
			}

			if (0 != PlayInfo.userID) {
				videoview.addView(mSurface);
				FHSDK.registerDevNotifyFun();
			}
			playInit();
			mPreviewView = new VideoPlayView(VideoActivity.this);
			mPreviewView.layoutInit(mLayout);
			try {
				MyMediaCodec.getInstance().init(null);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (Integer.parseInt(shipin) != 169) {
				clickProportion();
			}
		}
	}

	/**
	 * Binds the views used by the recording, screenshot and start/stop logic; everything after
	 * onCreate assumes these lookups found their views.
	 */
	private void initView() {
		// 各个布局的初始化
		rl_air = (RelativeLayout) findViewById(R.id.rl_air);
		fxp3 = (Car_Left) findViewById(R.id.fxp3);
		fxp4 = (Car_Right) findViewById(R.id.fxp4);
		root = (RelativeLayout) findViewById(R.id.root);
		app = (MyApplication) getApplication();
		ll_kongzhiair = (LinearLayout) findViewById(R.id.ll_kongzhiair);

		btnAirMeiti = (Button) findViewById(R.id.btn_air_meiti);
		btnAirFanzhuan = (Button) findViewById(R.id.btn_air_fanzhuan);
		btnAirXiangji = (Button) findViewById(R.id.btn_air_xiangji);
		startOrStop = (Button) findViewById(R.id.air_starstop);
		tv_luxiang_time = (TextView) findViewById(R.id.tv_luxiang_time);
	}

	/**
	 * 播放界面,正常播放的方法
	 */
	public void playInit() {

		// Fills the whole display; clickProportion later switches between filled and unfilled with
		// the same rect.
		setVideoShowRect(true);
		FHSDK.setPlayInfo(new PlayInfo());
	}

	/**
	 * 窗口坐标 video播放设置
	 */

	public void setVideoShowRect(boolean isFill) {
		// The rect always spans the full default display, from (0,0) to its width and height; only
		// isFill differs between the 16:9 and 4:3 modes.
		Rect rect = new Rect();
		rect.left = 0;
		rect.right = this.getWindowManager().getDefaultDisplay().getWidth();
		rect.top = 0;
		rect.bottom = this.getWindowManager().getDefaultDisplay().getHeight();

		FHSDK.setShowRect(rect, isFill);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Always passes true, whatever the current bili value.
		setVideoShowRect(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// mExitTime starts at 0, so the first back press always shows the toast. Example: back at
		// time t stores t; another back at t+1500 ms fails the "> 2000" test and reaches super,
		// which closes the screen. Other keys go straight to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& System.currentTimeMillis() - mExitTime > 2000) {
			// 点击一次退出2000毫秒，两次点击才能退出。
			Toast.makeText(this, "再点击一次退出！", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;

	}

	@Override
	protected void onDestroy() {
		// 保证不再录制视频
		if (FHSDK.getRemoteRecordState(PlayInfo.userID)) {
			FHSDK.stopRemoteRecord(PlayInfo.userID);
		}
		MyMediaCodec.getInstance().unInit();
		FHSDK.stopLocalRecord();
		isRecOn = false;
		mPreviewView = null;
		super.onDestroy();
		unregister();
		stop = true;
		if (serialHandle != 0) {
			FHSDK.stopSerial(serialHandle);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("onPause", "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("test", "onStop");
		// Leaving the screen while recording runs the normal stop path, so the file is closed and
		// the clock cancelled.
		if (isRecOn) {
			clickRecord();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PlayInfo.playType = 0;

	}

	/**
	 * 设置点击事件
	 */
	private void setClick(View... view) {
		// Registers this activity as listener for each view passed; the brake button is wired
		// separately with a touch listener.
		for (View v : view) {
			v.setOnClickListener(this);
		}
	}

	/**
	 * 获取点击的view
	 */
	private void initClickView() {
		menu = (Button) findViewById(R.id.air_menu);
		menu2 = (RelativeLayout) findViewById(R.id.air_menu2);
		set = (Button) findViewById(R.id.btn_air_shezhi);
		show = (Button) findViewById(R.id.air_starstop);
		dang = (Button) findViewById(R.id.btn_air_dw);
		proportion = (Button) findViewById(R.id.btn_air_proportion);
		media = (Button) findViewById(R.id.btn_air_meiti);
		video = (Button) findViewById(R.id.btn_air_fanzhuan);
		video2 = (RelativeLayout) findViewById(R.id.btn_air_fanzhuan2);
		photo = (Button) findViewById(R.id.btn_air_xiangji);
		breakbutton = (Button) findViewById(R.id.breakbutton);
		btn_air_fenping = (Button) findViewById(R.id.btn_air_fenping);
		btn_shoushi = (Button) findViewById(R.id.btn_air_shoushihuadong);

		// 全部的点击都要放到这个数组中
		setClick(menu, menu2, set, show, dang, proportion, media, video, photo,
				btn_air_fenping, btn_shoushi);

		// 刹车的监听
		breakbutton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				int motion = event.getAction();
				switch (motion) {
				case MotionEvent.ACTION_DOWN:
					breakcar = true;
					breakbutton.setBackgroundResource(R.drawable.shache2);
					break;
				case MotionEvent.ACTION_UP:
					breakbutton.setBackgroundResource(R.drawable.shache);
					breakcar = false;
					break;
				}
				return true;
			}
		});

	}

	private TextView tv_luxiang_time;

	@Override
	public void onClick(View arg0) {
		// Both menu ids close the screen, and both fanzhuan ids toggle recording.
		switch (arg0.getId()) {
		case R.id.air_menu2:
			clickBack();
			break;
		case R.id.air_menu:
			clickBack();
			break;
		case R.id.btn_air_xiangji:
			clickScreenShot();
			break;
		case R.id.btn_air_fanzhuan2:
			clickRecord();
			break;
		case R.id.btn_air_fanzhuan:
			clickRecord();
			break;
		case R.id.btn_air_meiti:
			clickMedia();
			break;
		case R.id.btn_air_shezhi:
			clickSet();
			break;
		case R.id.air_starstop:
			clickShow();
			break;
		case R.id.btn_air_dw:
			clickSpeed();
			break;
		case R.id.btn_air_shoushihuadong:
			clickShoushi();
			break;
		case R.id.btn_air_fenping:
			clickVR();
			break;
		case R.id.btn_air_proportion:
			clickProportion();
			break;
		}
	}

	/**
	 * Safe to call from any thread because it posts to the UI thread. A single Toast is reused, so
	 * a new message replaces the text of one still showing instead of queueing.
	 */
	protected void toast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(VideoActivity.this, text,
							Toast.LENGTH_SHORT);
				} else {
					toast.setText(text);
				}
				toast.show();
			}
		});
	}

	private void clickBack() {
		finish();
	}

	/**
	 * Only flips the flag and icon; isShowShoushi is not read elsewhere in this class.
	 */
	private void clickShoushi() {
		if (isShowShoushi) {
			isShowShoushi = false;
			btn_shoushi.setBackgroundResource(R.drawable.shoushi2);
		} else {
			isShowShoushi = true;
			btn_shoushi.setBackgroundResource(R.drawable.shoushi1);
		}
	}

	// 设置设备的视频编码分辨率
	private void onModDevicePX() {

		// Reads channel 1's encoder config, overwrites only res with the intent's resolution and
		// writes it back. If the read fails, nothing is written and no toast appears.
		if (FHSDK.getEncodeVideoConfig(PlayInfo.userID, 1, encodeVideo)) {
			encodeVideo.res = resolution;
			if (FHSDK.setEncodeVideoConfig(PlayInfo.userID, 1, encodeVideo)) {
				Toast.makeText(VideoActivity.this, "保存成功！",
						Toast.LENGTH_SHORT).show();
				Log.e("zhang", "保存成功");
			} else {
				Log.e("zhang", "保存失败");
				Toast.makeText(VideoActivity.this, "保存失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void clickVR() {
		// 3D mode toggles only for decodeType 0 or 4, the two values getDecodeType returns. Any
		// other type leaves the button unchanged.
		if (PlayInfo.decodeType == 0) {
			if (FHSDK.is3DMode()) {
				FHSDK.set3DMode(false);
				btn_air_fenping.setBackgroundResource(R.drawable.fenping);
			} else {
				FHSDK.set3DMode(true);
				btn_air_fenping.setBackgroundResource(R.drawable.fenping1);
			}
		} else if (PlayInfo.decodeType == 4) {
			if (FHSDK.is3DMode()) {
				FHSDK.set3DMode(false);
				btn_air_fenping.setBackgroundResource(R.drawable.fenping);
			} else {
				FHSDK.set3DMode(true);
				btn_air_fenping.setBackgroundResource(R.drawable.fenping1);
			}
		}

	}

	/**
	 * Hands the current decode type and IP to the media screen and finishes this one first, so its
	 * onDestroy teardown runs.
	 */
	private void clickMedia() {
		Intent intent = new Intent();
		intent.setClass(VideoActivity.this, MediaActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("code", decodeType);
		intent.putExtra("ip", strIP);
		finish();
		startActivity(intent);
	}

	private void clickScreenShot() {
		String sdcardState = Environment.getExternalStorageState();
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			String path = "/mnt/sdcard/nstwifi/car/photos";
			File path1 = new File(path);
			if (!path1.exists()) {
				path1.mkdirs();
			}
			// The file name is the current date string with spaces and hyphens removed, and the
			// shot is saved as JPEG under the photos folder.
			String fileName = Util.getCurSysDate().replace(" ", "")
					.replace("-", "");
			String filepath = path + "/" + fileName + ".jpg";

			boolean b = FHSDK.shot(PlayInfo.userID, filepath, true);
			if (b) {
				// 截图成功
				MediaPlayer mp = MediaPlayer.create(VideoActivity.this,
						R.raw.shutter);
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mp.start();
				toast("截图成功，请到媒体库查看。");
			} else {
				toast("截图失败!");
			}
		} else {
			toast("您的手机没有SD卡!");
		}
	}

	private void clickRecord() {
		// Toggles between two states: stopping closes the local recording and hides the clock,
		// while starting needs mounted external storage and a successful startLocalRecord.
		if (isRecOn) {

			// 设置图标并停止录制
			btnAirFanzhuan.setBackgroundResource(R.drawable.btn_video);
			FHSDK.stopLocalRecord();
			isRecOn = false;
			toast("停止录制");
			tv_luxiang_time.setVisibility(View.GONE);
			mc.cancel();
			first = 0;
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// 设置录像的路径
			String path = "/mnt/sdcard/nstwifi/car/videos";
			String fileName = Util.getCurSysDate().replace(" ", "")
					.replace("-", "");
			// 创建文件夹
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			// 开始录制并设置图标
			path = path + "/" + fileName + ".H264";
			Log.e("path", path + "");
			if (FHSDK.startLocalRecord(path, PlayInfo.locateRecType)) {
				btnAirFanzhuan.setBackgroundResource(R.drawable.video);
				isRecOn = true;
				toast("开始录制");

				// 截个图并保存在scan
				String path2 = "/mnt/sdcard/nstwifi/car/videos/scan";
				File file2 = new File(path2);
				if (!file2.exists()) {
					file2.mkdirs();
				}

				String filepath = path2 + "/" + fileName + ".jpg";
				FHSDK.shot(PlayInfo.userID, filepath, true);
				hours = 0;
				minutes = 0;
				seconds = 0;
				tv_luxiang_time.setVisibility(View.VISIBLE);
				// 1,000,000,000 ms is about 11.6 days at one tick per second, so in practice the
				// clock runs until clickRecord cancels it.
				mc = new MyCount(1000000000, 1000);
				mc.start();
			} else {
				toast("录制失败");
			}
		} else {
			toast("您的手机没有SD卡");
		}
	}

	/**
	 * Cycles speed 2→0→1→2; the value is saved as "0", "1" or "2" and copied into frame byte 5 by
	 * the sender thread.
	 */
	private void clickSpeed() {
		speed += 1;
		if (speed == 3) {
			speed = 0;
		}
		if (0 == speed) {
			editorDangwei.putString("dangwei", "0");
			dang.setBackgroundResource(R.drawable.dangweidi);
		} else if (1 == speed) {
			editorDangwei.putString("dangwei", "1");
			dang.setBackgroundResource(R.drawable.dangweizhong);
		} else if (2 == speed) {
			editorDangwei.putString("dangwei", "2");
			dang.setBackgroundResource(R.drawable.dangweigao);
		}
		editorDangwei.commit();
	}

	private void clickProportion() {

		// bili holds only 169 or 43; any other value is treated like 16:9 and switches to 4:3.
		// 16:9 fills the display and 4:3 passes isFill false.
		if (bili == 169) {
			bili = 43;
			editorShipin.putString("shipin", "43");
			proportion.setBackgroundResource(R.drawable.proportion43);
			setVideoShowRect(false);
		} else if (bili == 43) {
			bili = 169;
			editorShipin.putString("shipin", "169");
			proportion.setBackgroundResource(R.drawable.proportion169);
			setVideoShowRect(true);
		} else {
			bili = 43;
			editorShipin.putString("shipin", "43");
			proportion.setBackgroundResource(R.drawable.proportion43);
			setVideoShowRect(false);

		}
		editorShipin.commit();
	}

	// 暂停和开启的按钮控制

	private void clickShow() {
		try {
			// isShow true means the control panel is visible, so this branch hides it and saves
			// "false". Exceptions are swallowed, so if a view call throws before the flip, isShow
			// stays as it was.
			if (isShow) {
				editorKaiguan.putString("kaiguan", "false");
				ll_kongzhiair.setVisibility(View.GONE);
				// puase 图片
				startOrStop.setBackgroundResource(R.drawable.kaiguanguan);
			} else {
				editorKaiguan.putString("kaiguan", "true");

				// 显示出来
				ll_kongzhiair.setVisibility(View.VISIBLE);
				// play 图片
				startOrStop.setBackgroundResource(R.drawable.kaiguankai);
			}
			isShow = !isShow;
			editorKaiguan.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * 设置对话框
	 */
	private void clickSet() {

		try {
			// A new dialog is built on each open, and its buttons read zhongli, zuoyoushou and
			// fanzhuan to show the current state of each toggle.
			dialog = new Dialog(VideoActivity.this, R.style.dialog);
			dialog.setContentView(R.layout.dialog_shezhi);
			dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
			Button btnYoushou = (Button) dialog.findViewById(R.id.btn_youshou);
			Button btnZhongli = (Button) dialog.findViewById(R.id.btn_zhongli);

			LinearLayout ll_t = (LinearLayout) dialog.findViewById(R.id.ll_t);
			Button btnP720 = (Button) dialog.findViewById(R.id.btn_p720);
			Button btnHuamiantiaojie = (Button) dialog
					.findViewById(R.id.btn_huamiantiaojie);
			final Button btnRev = (Button) dialog.findViewById(R.id.btn_rev);
			ll_t.setVisibility(View.VISIBLE);
			// 设置重力按钮上面的图片
			if (zhongli) {
				btnZhongli.setBackgroundResource(R.drawable.zhognliganying2);
			} else {
				btnZhongli.setBackgroundResource(R.drawable.btn_zhongli);
			}

			if (zuoyoushou) {
				btnYoushou.setBackgroundResource(R.drawable.setright2);
			} else {
				btnYoushou.setBackgroundResource(R.drawable.setright);
			}
			if (fanzhuan) {
				btnRev.setBackgroundResource(R.drawable.rev2);
			} else {
				btnRev.setBackgroundResource(R.drawable.rev);
			}

			btnP720.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			btnRev.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same two mirrorCtrl calls are made on every press; fanzhuan only tracks
					// which icon the next dialog shows.
					handlePause();
					FHSDK.mirrorCtrl(PlayInfo.userID, 2);
					FHSDK.mirrorCtrl(PlayInfo.userID, 1);
					fanzhuan = !fanzhuan;
					dialog.dismiss();
					handleResume();
				}
			});

			btnYoushou.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					swapHands();
					dialog.dismiss();

				}
			});
			btnZhongli.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickZhonglijiasudu();
					dialog.dismiss();
				}
			});
			btnHuamiantiaojie.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					showSetBCSS();
					// Forcing isShow true makes clickShow hide the control panel while the sliders
					// are open; the picture dialog's dismiss listener shows it again.
					isShow = true;// 强行打开，使下面的逻辑立即执行
					clickShow();
				}
			});

			dialog.show();
		} catch (Exception e) {

			// Any exception while building the dialog ends up as this toast instead of crashing.
			Toast.makeText(getApplicationContext(), "请检查wifi连接！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Exchanges the x positions of the left and right panels, so calling it twice restores the
	 * layout. The flag is saved as "true" or "false", which is the form initPeizhi compares
	 * against.
	 */
	public void swapHands() {
		LinearLayout ll_kongzhiair_left = (LinearLayout) findViewById(R.id.left);
		LinearLayout ll_kongzhiair_right = (LinearLayout) findViewById(R.id.right);
		float flx = ll_kongzhiair_left.getX();
		float frx = ll_kongzhiair_right.getX();
		ll_kongzhiair_left.setX(frx);
		ll_kongzhiair_right.setX(flx);
		zuoyoushou = !zuoyoushou;
		editorYoushou.putString("youshou", zuoyoushou + "");
		editorYoushou.commit();
	}

	/**
	 * Each call flips the gravity mode, registering or removing the sensor listener to match.
	 */
	public void clickZhonglijiasudu() {
		zhongli = !zhongli;
		if (zhongli) {

			register();
		} else {
			unregister();
		}
	}

	private Button btnAirMeiti;
	private Button btnAirFanzhuan;
	private Button btnAirXiangji;
	private RelativeLayout root;
	private MyApplication app;
	private Button startOrStop;

	// 调节色调按钮
	private void showSetBCSS() {

		// getVideoBCSS fills bcssObj from the device, but all four fields are then overwritten
		// from the saved "huazhi" string.
		bcssObj = new Define().new BCSS();
		bcssDefObj = new Define().new BCSS();
		dialog = new Dialog(VideoActivity.this, R.style.dialog);
		dialog.setContentView(R.layout.dialog_huamiantiaojie);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.dialog_layout);
		// 画面调节数值设置
		duibidu_txt = (TextView) dialog.findViewById(R.id.seekbar_duibidu_txt);
		liangdu_txt = (TextView) dialog.findViewById(R.id.seekbar_liangdu_txt);
		baohedu_txt = (TextView) dialog.findViewById(R.id.seekbar_baohedu_txt);
		ruidu_txt = (TextView) dialog.findViewById(R.id.seekbar_ruidu_txt);
		Button chongzhi = (Button) dialog.findViewById(R.id.btn_chongzhi);
		duibidu = (SeekBar) dialog.findViewById(R.id.seekbar_duibidu);
		liangdu = (SeekBar) dialog.findViewById(R.id.seekbar_liangdu);
		baohedu = (SeekBar) dialog.findViewById(R.id.seekbar_baohedu);
		ruidu = (SeekBar) dialog.findViewById(R.id.seekbar_ruidu);
		// 全局的点击引发退出的事件
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// 读取上次保存的画质参数
		FHSDK.getVideoBCSS(PlayInfo.userID, bcssObj);
		// The saved form is "contrast.brightness.saturation.sharpness"; the dot is escaped because
		// split takes a regex. The default gives 22, 128, 23 and 4. A string with fewer than four
		// parts throws here.
		String savedHuazhi = shareHuazhi.getString("huazhi", "22.128.23.4");
		final String[] huazhi = savedHuazhi.split("\\.");
		duibi = Integer.parseInt(huazhi[0]);
		liang = Integer.parseInt(huazhi[1]);
		baohe = Integer.parseInt(huazhi[2]);
		rui = Integer.parseInt(huazhi[3]);
		bcssObj.contrast = duibi;
		bcssObj.brightness = liang;
		bcssObj.saturation = baohe;
		bcssObj.sharpness = rui;
		// 亮度
		liangdu.setMax(255);
		liangdu.setProgress(bcssObj.brightness);
		liangdu_txt.setText(bcssObj.brightness + "");
		liangdu.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				// Each listener updates one field, pushes the whole bcssObj to the device and
				// saves all four values together. Ranges: brightness 0–255, contrast and
				// saturation 0–63, sharpness 0–15.
				VideoActivity.this.bcssObj.brightness = arg1;
				liang = arg1;
				liangdu_txt.setText(arg1 + "");
				FHSDK.setVideoBCSS(PlayInfo.userID, VideoActivity.this.bcssObj);

				editorHuazhi.putString("huazhi", duibi + "." + liang + "."
						+ baohe + "." + rui);
				editorHuazhi.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}
		});
		// 对比度
		duibidu.setMax(63);
		duibidu.setProgress(bcssObj.contrast);
		duibidu_txt.setText(bcssObj.contrast + "");
		duibidu.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				VideoActivity.this.bcssObj.contrast = arg1;
				duibi = arg1;
				duibidu_txt.setText(arg1 + "");
				FHSDK.setVideoBCSS(PlayInfo.userID, VideoActivity.this.bcssObj);

				editorHuazhi.putString("huazhi", duibi + "." + liang + "."
						+ baohe + "." + rui);
				editorHuazhi.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}
		});
		// 饱和度
		baohedu.setMax(63);
		baohedu.setProgress(bcssObj.saturation);
		baohedu_txt.setText(bcssObj.saturation + "");
		baohedu.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				VideoActivity.this.bcssObj.saturation = arg1;
				baohe = arg1;
				baohedu_txt.setText(arg1 + "");
				FHSDK.setVideoBCSS(PlayInfo.userID, VideoActivity.this.bcssObj);

				editorHuazhi.putString("huazhi", duibi + "." + liang + "."
						+ baohe + "." + rui);
				editorHuazhi.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}
		});
		// 锐度
		ruidu.setMax(15);
		ruidu.setProgress(bcssObj.sharpness);
		ruidu_txt.setText(bcssObj.sharpness + "");
		ruidu.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				VideoActivity.this.bcssObj.sharpness = arg1;
				rui = arg1;
				ruidu_txt.setText(arg1 + "");
				FHSDK.setVideoBCSS(PlayInfo.userID, VideoActivity.this.bcssObj);

				editorHuazhi.putString("huazhi", duibi + "." + liang + "."
						+ baohe + "." + rui);
				editorHuazhi.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}
		});

		// 重置为默认值
		chongzhi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setProgress fires onProgressChanged when a value actually changes, so those
				// listeners update bcssObj before the explicit send below. If a slider is already
				// at its default, bcssObj already holds it.
				duibi = 22;
				liang = 128;
				baohe = 23;
				rui = 4;
				liangdu.setProgress(128);
				liangdu_txt.setText("128");
				duibidu.setProgress(22);
				duibidu_txt.setText("22");
				baohedu.setProgress(23);
				baohedu_txt.setText("23");
				ruidu.setProgress(4);
				ruidu_txt.setText("4");
				FHSDK.setVideoBCSS(PlayInfo.userID, VideoActivity.this.bcssObj);

				editorHuazhi.putString("huazhi", duibi + "." + liang + "."
						+ baohe + "." + rui);
				editorHuazhi.commit();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// The first dismissal in the activity's life is skipped; it is the immediate
				// dismiss during initPeizhi. Later ones set isShow false so clickShow makes the
				// control panel visible again and saves "true".
				if (dismissCount != 0) {
					isShow = false;
					clickShow();

				}
				dismissCount++;
			}
		});
	}

	// 重力传感器的注册和解除
	public void register() {
		// 注册事件监听器
		sensorManager.registerListener(listenerSensor, sensor,
				SensorManager.SENSOR_DELAY_GAME);

	}

	public void unregister() {
		// 初始化摇杆坐标
		fxp4.x = fxp4.width / 2;
		fxp4.y = fxp4.height / 2;
		fxp4.invalidate();
		// 注销事件监听器
		sensorManager.unregisterListener(listenerSensor, sensor);
	}

	float lx = 0;
	float ly = 0;

	// 重力传感器的监听
	SensorEventListener listenerSensor = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Tilt is scaled by 30 on axis 0 and 20 on axis 1. Only axis 1 moves the knob,
			// horizontally, and y is never changed here. Example: values[1] = 2.0 gives y = 40, so
			// x becomes width/2 + 40 before moveTo2 clamps it. When both scaled values are inside
			// (-1, 1) the knob recentres, and when only axis 0 is tilted x is left unchanged.
			float x = event.values[0] * 30;
			float y = event.values[1] * 20;
			if (((y > -1 && y < 1) && (x > -1 && x < 1))) {
				fxp4.x = fxp4.width / 2;
			} else if ((y < 1 && y > -1) && (x >= 1 || x <= -1)) {
				// 只在x方向倾斜时不移动摇杆
			} else if ((y >= 1 || y <= -1) && (x > -1 && x < 1)) {
				fxp4.x = fxp4.width / 2;
				fxp4.x += y;
			} else {
				fxp4.x = fxp4.width / 2;
				fxp4.x += y;
			}
			moveTo2();
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	/**
	 * Speed level 0, 1 or 2, cycled by clickSpeed and sent as frame byte 5.
	 */
	private int speed = 2;

	/**
	 * 把右摇杆限制在圆内并重绘
	 */
	public void moveTo2() {

		// 在园外,计算边沿的座标
		if (!fxp4.inCircle(fxp4.width / 2 - fxp4.x, fxp4.height / 2 - fxp4.y,
				fxp4.width / 2 - fxp4.width_ball)) {
			float angle = (float) Math
					.atan((fxp4.y - fxp4.height / 2)
							/ (fxp4.x - fxp4.width / 2));
			float needOffsetX = (float) ((fxp4.width / 2 - fxp4.width_ball) * Math
					.cos(angle));
			float needOffsetY = (float) ((fxp4.height / 2 - fxp4.width_ball) * Math
					.sin(angle));
			if (fxp4.x < fxp4.width / 2 && fxp4.y <= fxp4.height / 2) {
				needOffsetX = -needOffsetX;
				needOffsetY = -needOffsetY;
			} else if (fxp4.x < fxp4.width / 2 && fxp4.y >= fxp4.height / 2) {
				needOffsetX = -needOffsetX;
				needOffsetY = -needOffsetY;
			}
			fxp4.x = fxp4.width / 2 + needOffsetX;
			fxp4.y = fxp4.height / 2 + needOffsetY;
		}
		// postInvalidate can be called from any thread, unlike invalidate.
		fxp4.postInvalidate();
	}

	/**
	 * Same clamping as moveTo2, applied to the fxp3 control.
	 */
	public void moveTo3() {

		// 在园外,计算边沿的座标
		if (!fxp3.inCircle(fxp3.width / 2 - fxp3.x, fxp3.height / 2 - fxp3.y,
				fxp3.width / 2 - fxp3.width_ball)) {
			float angle = (float) Math
					.atan((fxp3.y - fxp3.height / 2)
							/ (fxp3.x - fxp3.width / 2));
			float needOffsetX = (float) ((fxp3.width / 2 - fxp3.width_ball) * Math
					.cos(angle));
			float needOffsetY = (float) ((fxp3.height / 2 - fxp3.width_ball) * Math
					.sin(angle));
			if (fxp3.x < fxp3.width / 2 && fxp3.y <= fxp3.height / 2) {
				needOffsetX = -needOffsetX;
				needOffsetY = -needOffsetY;
			} else if (fxp3.x < fxp3.width / 2 && fxp3.y >= fxp3.height / 2) {
				needOffsetX = -needOffsetX;
				needOffsetY = -needOffsetY;
			}
			fxp3.x = fxp3.width / 2 + needOffsetX;
			fxp3.y = fxp3.height / 2 + needOffsetY;
		}
		fxp3.postInvalidate();
	}

	/**
	 * Counts picture-dialog dismissals across the activity's life; only the value 0 is treated
	 * differently.
	 */
	private int dismissCount = 0;

	/**
	 * 初始化指令数组
	 */
	private void initData() {
		// Frame layout: byte 0 is the header 7, bytes 1–4 are up, down, left and right, byte 5 is
		// speed, byte 6 is run (-1) or stop (0), and byte 7 is brake (-1) or off (0).
		command_car[0] = 7;
		command_car[1] = 0;
		command_car[2] = 0;
		command_car[3] = 0;
		// 动车的方向，加速器
		command_car[4] = 0;
		// 动车的速度
		command_car[5] = (byte) speed;
		// 启动或者停止的命令
		command_car[6] = 0;
		// 刹车的初始化
		command_car[7] = 0;

	}

	/**
	 * Toggled by clickStartStop and polled by the sender thread; while false, no frames are sent.
	 */
	private boolean starcar = false;

	private void startSendWifi2() {
		// Shares the thread field with startSendWifi, so whichever starts first is the only
		// sender.
		if (thread == null) {
			thread = new Thread() {
				@Override
				public void run() {
					while (!stop) {
						try {
							command_car[1] = 0;
							command_car[2] = 0;
							command_car[3] = 0;
							command_car[4] = 0;
							// 动车的速度
							command_car[5] = 1;
							// 启动或者停止的命令
							command_car[6] = -1;

							// Runs when either axis shows no change between the two recorded
							// points. Unless isStop is set, it waits 100 ms and retries. When
							// isStop is set, it clears the flag and sends the neutral frame once,
							// then falls through to the direction checks.
							if (mDrawingWithoutBezier.rawX1 == mDrawingWithoutBezier.rawX2
									|| mDrawingWithoutBezier.rawY1 == mDrawingWithoutBezier.rawY2) {
								// 未检测到移动
								if (mDrawingWithoutBezier.isStop == false) {
									sleep(100);
									continue;
								} else {
									mDrawingWithoutBezier.isStop = false;
									sendCommand_Wifi(command_car);
								}
							}
							// 判断左右转
							if (mDrawingWithoutBezier.rawX1 > mDrawingWithoutBezier.rawX2) {
								// 左转
								Log.e("zhang", "左转");
								// (byte)150 wraps to -106, sent as 0x96; one direction byte per
								// axis is set, and the opposite one stays 0 from the reset above.
								command_car[3] = (byte) 150;
							} else if (mDrawingWithoutBezier.rawX1 < mDrawingWithoutBezier.rawX2) {
								// 右转
								Log.e("zhang", "右转");
								command_car[4] = (byte) 150;
							}
							// 判断前后
							if (mDrawingWithoutBezier.rawY1 > mDrawingWithoutBezier.rawY2) {
								// 前进
								Log.e("zhang", "前进");
								command_car[1] = (byte) 150;
							} else if (mDrawingWithoutBezier.rawY1 < mDrawingWithoutBezier.rawY2) {
								// 后退
								Log.e("zhang", "后退");
								command_car[2] = (byte) 150;
							}
							sendCommand_Wifi(command_car);
							sleep(60);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			thread.start();
		}
	}

	private void startSendWifi() {
		if (thread == null) {
			thread = new Thread() {
				@Override
				public void run() {
					Log.d("test", "startSendWifi , stop = " + stop);
					while (!stop) {
						try {
							// While the car is stopped the loop only polls every 500 ms and sends
							// nothing.
							if (!starcar) {
								sleep(500);
								continue;
							}
							// 动车的方向，加速器
							command_car[1] = (byte) fxp3.valueShang;
							command_car[2] = (byte) fxp3.valueXia;
							command_car[3] = (byte) fxp4.valueZuo;
							command_car[4] = (byte) fxp4.valueYou;
							// 动车的速度
							command_car[5] = (byte) speed;
							// 启动或者停止的命令
							if (starcar)
								command_car[6] = -1;
							else
								command_car[6] = 0;
							// While the brake is held a frame goes out on every 60 ms pass.
							// Otherwise frames are sent only if some control value exceeds 10, so
							// idle controls send nothing.
							if (breakcar) {
								command_car[7] = -1;
								sendCommand_Wifi(command_car);
							} else {
								command_car[7] = 0;
								if (fxp3.valueShang > 10 || fxp3.valueXia > 10) {
									sendCommand_Wifi(command_car);
								} else if (fxp4.valueZuo > 10
										|| fxp4.valueYou > 10) {
									sendCommand_Wifi(command_car);
								}
							}

							sleep(60);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};

			thread.start();
		}
	}

	// 小车启动和暂停的操作
	public void clickStartStop(View v) {
		// Flips the run state that the sender thread reads on its next pass, and swaps the icon of
		// the view that was tapped.
		starcar = !starcar;
		Log.e("11111", starcar + "");
		if (starcar) {
			v.setBackgroundResource(R.drawable.btn_tinzhi);

		} else {
			v.setBackgroundResource(R.drawable.btn_qidong);

		}
	}

	/**
	 * 发送wifi 指令
	 */
	private void sendCommand_Wifi(byte[] command) {

		int serialPort = 1; // 串口端口
		int serialIndex = 1; // 串口序号
		int transMode = 0; // 传输模式
		// The serial channel is opened on first use and retried on every later call while it stays
		// 0. It uses port 1, index 1, transport mode 0 and mPreviewView's callback, so
		// mPreviewView must already exist.
		if (serialHandle == 0) {
			serialHandle = FHSDK.startSerialEx(PlayInfo.userID, serialPort,
					serialIndex, transMode, true, mPreviewView.serialFun);
		}
		if (serialHandle != 0) {
			// Any byte after the header equal to 10 is sent as 9 instead. This edits the caller's
			// array, so command_car itself keeps the 9 until its next rewrite.
			if (command[1] == 10) {
				command[1] = 0x9;
			}
			if (command[2] == 10) {
				command[2] = 0x9;
			}
			if (command[3] == 10) {
				command[3] = 0x9;
			}
			if (command[4] == 10) {
				command[4] = 0x9;
			}
			if (command[5] == 10) {
				command[5] = 0x9;
			}
			if (command[6] == 10) {
				command[6] = 0x9;
			}
			if (command[7] == 10) {
				command[7] = 0x9;
			}
			FHSDK.sendSerial(serialHandle, command, command.length);

			// Masking with 0xFF prints unsigned hex, so -1 logs as "ff" and -106 as "96".
			String log = "";
			for (int i = 0; i < command.length; i++) {
				log += " " + Integer.toHexString(command[i] & 0xFF);
			}
			Log.e("zhang", "数据发送成功！+" + log);
		} else {
			Log.e("zhang", "创建句柄失败");
		}
	}

	private void sendCommand_Wifi2(byte[] command) {
		// This sends at most 257 frames, with wifi2SendCount running from 0 to 256. Byte 2 carries
		// the counter cast to a byte, so 128 goes out as -128 and 256 goes out as 0.
		if (wifi2SendCount <= 256) {
			int serialPort = 1; // 串口端口
			int serialIndex = 1; // 串口序号
			int transMode = 1; // 传输模式
			// Opens the same serialHandle as sendCommand_Wifi, but with transport mode 1;
			// whichever method opens it first fixes the mode.
			if (serialHandle == 0) {
				serialHandle = FHSDK.startSerialEx(PlayInfo.userID, serialPort,
						serialIndex, transMode, true, mPreviewView.serialFun);
			}
			if (serialHandle != 0) {
				// A separate frame is built here: header 7, byte 4 set to 53, byte 6 -1, and the
				// counter in byte 2. The contents of command do not go into it.
				byte[] command_car1 = new byte[8];
				// 控制头是7
				command_car1[0] = 7;
				command_car1[1] = 0;
				command_car1[3] = 0;
				command_car1[4] = 53;
				// 动车的速度
				command_car1[5] = 0;
				// 启动或者停止的命令
				command_car1[6] = -1;
				command_car1[7] = 0;

				command_car1[2] = (byte) wifi2SendCount;

				FHSDK.sendSerial(serialHandle, command_car1,
						command_car1.length);
				// The 10→9 substitution edits the passed array, while the frame that is sent and
				// logged is command_car1.
				if (command[1] == 10) {
					command[1] = 0x9;
				}
				if (command[2] == 10) {
					command[2] = 0x9;
				}
				if (command[3] == 10) {
					command[3] = 0x9;
				}
				if (command[4] == 10) {
					command[4] = 0x9;
				}
				if (command[5] == 10) {
					command[5] = 0x9;
				}
				if (command[6] == 10) {
					command[6] = 0x9;
				}
				if (command[7] == 10) {
					command[7] = 0x9;
				}
				String log = "";
				for (int i = 0; i < command_car1.length; i++) {
					log += " " + Integer.toHexString(command_car1[i] & 0xFF);
				}
				Log.e("zhang", "数据发送成功！+" + log);
				// The counter advances only after a frame was sent on an open handle.
				wifi2SendCount++;
			} else {
				Log.e("zhang", "创建句柄失败");
			}
		}

	}

	private long mExitTime;
	private Thread thread;

	/**
	 * Returns 4 when the device lists a non-software OMX codec and 0 otherwise; these are the two
	 * types clickVR handles.
	 */
	public int getDecodeType() {
		int ret = 0;
		if (isSupportMediaCodecHardDecoder()) {
			ret = 4;
		} else {
			ret = 0;
		}

		return ret;
	}

	public boolean isSupportMediaCodecHardDecoder() {

		boolean isHardcode = false;

		// A missing or unreadable file leaves inFile null, and the method then returns false.
		File file = new File("/system/etc/media_codecs.xml");
		InputStream inFile = null;
		try {
			inFile = new FileInputStream(file);
		} catch (Exception e1) {
		}
		try {
			if (inFile != null) {
				XmlPullParserFactory pullFactory = XmlPullParserFactory
						.newInstance();
				XmlPullParser xmlPullParser = pullFactory.newPullParser();
				xmlPullParser.setInput(inFile, "UTF-8");
				for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser
						.next()) {
					String tagName = xmlPullParser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:
						// Reads the first attribute of each MediaCodec element. Names starting
						// with "OMX." count as hardware unless they start with "OMX.google.", so
						// one match anywhere sets the result. Parse errors are swallowed, and the
						// result found so far is kept.
						if ("MediaCodec".equals(tagName)) {
							String componentName = xmlPullParser
									.getAttributeValue(0);
							if (componentName.startsWith("OMX.")) {
								if (!componentName.startsWith("OMX.google.")) {
									isHardcode = true;
								}
							}
						}
						break;

					}
				}
			}
		} catch (Exception e) {
		}
		try {
			if (inFile != null)
				inFile.close();
		} catch (Exception e) {
		}

		return isHardcode;

	}

	/**
	 * Used only as a one-second ticker: onTick counts elapsed seconds itself and ignores
	 * millisUntilFinished.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			String total_time = "";
			// Rolls seconds into minutes and minutes into hours. Example: 00:00:59 plus one tick
			// gives seconds 60, then minutes 1 and seconds 0, shown as "00:01:00". Each part below
			// 10 gets a leading zero.
			seconds++;
			if (seconds >= 60) {
				minutes += (seconds / 60);
				seconds %= 60;
				if (minutes >= 60) {
					hours += (minutes / 60);
					minutes %= 60;
				}
			}
			if (hours < 10) {
				total_time += ("0" + hours);
			} else {
				total_time += (hours + "");
			}
			if (minutes < 10) {
				total_time += (":0" + minutes);
			} else {
				total_time += (":" + minutes);
			}
			if (seconds < 10) {
				total_time += (":0" + seconds);
			} else {
				total_time += (":" + seconds);
			}
			// CountDownTimer callbacks run on the thread that started the timer, here the UI
			// thread from clickRecord, so the TextView can be updated directly.
			tv_luxiang_time.setText(total_time);
		}
	}

	/**
	 * Reset to 0 when recording stops.
	 */
	int first = 0;
	/**
	 * Elapsed recording time; clickRecord zeroes all three before starting the clock.
	 */
	int hours = 0;
	int minutes = 0;
	int seconds = 0;
}
