/*
 * Logs in to the camera at the IP from the intent and starts its video. Once login succeeds, a
 * background thread packs the two sticks, the three trim bars and the button flags into an
 * eight-byte frame about every 60 ms and sends it over the camera's serial channel. Clicks on the
 * UI thread only change fields and view values, and the thread reads them on its next pass. Photos
 * and recordings go to the SD card through FHSDK. onDestroy stops any recording, ends the sender
 * loop and closes the serial link.
 */
package com.obvovex.aircar;

import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import com.obvovex.views.Air_Left;
import com.obvovex.views.Air_Right;
import com.obvovex.views.HengtiaoView;
import com.obvovex.views.ShutiaoView;

import java.io.File;
import java.io.IOException;

/**
 * 无人机控制页面: the drone's sticks, trims and buttons over the camera's serial link.
 */
public class VideoActivity_uav extends SDLActivity implements OnClickListener {

	private VideoPlayView mPreviewView;
	private RelativeLayout videoview;
	private Air_Left fxp1;
	private Air_Right fxp2;
	private HengtiaoView hengtiao_zuo;
	private HengtiaoView hengtiao_you;
	private ShutiaoView shutiao;
	private Button btn_air_fenping;
	private Button btn_luxiang;
	private Button btn_wutou;
	private Button btn_dinggao;
	private TextView tv_luxiang_time;
	private CountDownTimer mc;

	/**
	 * Frame layout: 0x66, roll, pitch, throttle, yaw, flags, XOR of bytes 1 to 5, 0x99.
	 */
	private byte[] command_air = new byte[8];
	/**
	 * Until when each one-shot flag (take off, land, flip, -, return home, calibrate) goes out,
	 * indexed by its bit in byte 5.
	 */
	private long[] until = new long[6];
	/**
	 * While true, bit 3 of byte 5 is set in every frame, not for one second only as with the ask
	 * flags.
	 */
	private boolean wutou = false;
	private boolean isRecOn = false;
	private boolean stop = false;
	/**
	 * Holds 0 until the sender thread opens the serial channel; while it stays 0, each pass tries
	 * again.
	 */
	private int serialHandle;
	private Thread thread;
	/**
	 * Time of the last back press that only warned; it starts at 0, so the first press always
	 * warns.
	 */
	private long mExitTime;

	private int decodeType = 0;
	private int resolution = 3;
	private String strIP = "";
	/**
	 * Replaced in onCreate: 115200 when the IP starts with "172", otherwise 38400, then passed to
	 * login.
	 */
	private int baudRate = 115200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras with "code", "code2" and "ip"; without an ip, startsWith
		// below throws.
		decodeType = extras.getInt("code");
		resolution = extras.getInt("code2");
		strIP = extras.getString("ip");
		baudRate = strIP.startsWith("172") ? 115200 : 38400;
		SDLActivity.mLayout.addView(getLayoutInflater().inflate(R.layout.activity_video_uav, null));
		initView();

		FHSDK.apiInit();
		FHSDK.setCryptKey("");
		// A nonzero user ID means login succeeded. The encoder change, the surface and the serial
		// sender all depend on it.
		PlayInfo.userID = FHSDK.login(strIP, 8888, "admin", "admin", baudRate);
		if (0 != PlayInfo.userID) {
			onModDevicePX();
			LocateInfo.wifiName = new WLANCfg(this).getSSID();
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
			videoview.addView(mSurface);
			FHSDK.registerDevNotifyFun();
		} else {
			// Without a login the screen still shows, but startSendWifi below is skipped, so no
			// frame is ever sent.
			Log.e("zhang", "没有连接成功！");
		}
		playInit();
		mPreviewView = new VideoPlayView(this);
		mPreviewView.layoutInit(mLayout);
		try {
			MyMediaCodec.getInstance().init(null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (0 != PlayInfo.userID) {
			startSendWifi();
		}
	}

	private void initView() {
		videoview = (RelativeLayout) findViewById(R.id.videoview2);
		fxp1 = (Air_Left) findViewById(R.id.fxp1);
		fxp2 = (Air_Right) findViewById(R.id.fxp2);
		hengtiao_zuo = (HengtiaoView) findViewById(R.id.hengtiao_zuo);
		hengtiao_you = (HengtiaoView) findViewById(R.id.hengtiao_you);
		shutiao = (ShutiaoView) findViewById(R.id.shutiao);
		tv_luxiang_time = (TextView) findViewById(R.id.tv_luxiang_time);
		btn_air_fenping = (Button) findViewById(R.id.btn_air_vr);
		btn_luxiang = (Button) findViewById(R.id.btn_air_luxiang);
		btn_wutou = (Button) findViewById(R.id.btn_air_wutou);
		btn_dinggao = (Button) findViewById(R.id.btn_air_dinggao);
		// Every listed view routes to onClick. Both take-off buttons share flag bit 0, and both
		// landing buttons share bit 1.
		int[] ids = { R.id.air_menu, R.id.btn_air_xiangji, R.id.btn_air_luxiang, R.id.btn_air_meiti,
				R.id.btn_air_qifei, R.id.btn_air_qifei1, R.id.btn_air_jiangluo, R.id.btn_air_jiangluo1,
				R.id.btn_air_wutou, R.id.btn_air_fangun, R.id.btn_air_dinggao, R.id.btn_air_fanhang,
				R.id.btn_air_vr, R.id.btn_air_jiaozheng, R.id.zuo1, R.id.you1, R.id.zuo2, R.id.you2,
				R.id.shang, R.id.xia };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.air_menu:
			finish();
			break;
		case R.id.btn_air_xiangji:
			clickScreenShot();
			break;
		case R.id.btn_air_luxiang:
			clickRecord();
			break;
		case R.id.btn_air_meiti:
			clickMedia();
			break;
		case R.id.btn_air_qifei:
		case R.id.btn_air_qifei1:
			ask(0, (Button) v, R.drawable.qifei, R.drawable.qifei2);
			break;
		case R.id.btn_air_jiangluo:
		case R.id.btn_air_jiangluo1:
			ask(1, (Button) v, R.drawable.jiangluo, R.drawable.jiangluo2);
			break;
		case R.id.btn_air_fangun:
			ask(2, (Button) v, R.drawable.fangun, R.drawable.fangun2);
			break;
		case R.id.btn_air_fanhang:
			ask(4, (Button) v, R.drawable.fanhang, R.drawable.fanhang2);
			break;
		case R.id.btn_air_jiaozheng:
			ask(5, (Button) v, R.drawable.jiaozheng, R.drawable.jiaozheng2);
			break;
		case R.id.btn_air_wutou:
			wutou = !wutou;
			btn_wutou.setBackgroundResource(wutou ? R.drawable.wutou2 : R.drawable.wutou);
			break;
		case R.id.btn_air_dinggao:
			// 定高: the throttle is centred when it turns on.
			fxp1.isDinggao = !fxp1.isDinggao;
			if (fxp1.isDinggao) {
				fxp1.onSetY();
			}
			btn_dinggao.setBackgroundResource(fxp1.isDinggao ? R.drawable.dinggao2 : R.drawable.dinggao);
			break;
		case R.id.btn_air_vr:
			// Toggles from the SDK's current 3D state, then reads it back, so the image follows
			// what the SDK reports after the change.
			FHSDK.set3DMode(!FHSDK.is3DMode());
			btn_air_fenping.setBackgroundResource(FHSDK.is3DMode() ? R.drawable.fenping1 : R.drawable.fenping);
			break;
		// The trim buttons step the bar values that the sender adds to the stick values, with 127
		// as their neutral point.
		case R.id.zuo1:
			hengtiao_zuo.zuo();
			break;
		case R.id.you1:
			hengtiao_zuo.you();
			break;
		case R.id.zuo2:
			hengtiao_you.zuo();
			break;
		case R.id.you2:
			hengtiao_you.you();
			break;
		case R.id.shang:
			shutiao.shang();
			break;
		case R.id.xia:
			shutiao.xia();
			break;
		}
	}

	/**
	 * A one-shot flag: it goes out for one second of frames, then clears.
	 */
	private void ask(int bit, final Button btn, final int off, int on) {
		// The sender sets this bit in each frame while now is before the deadline, so at 60 ms per
		// pass about 16 or 17 frames carry it. The delayed runnable puts the "off" image back
		// after the same second.
		until[bit] = System.currentTimeMillis() + 1000;
		btn.setBackgroundResource(on);
		btn.postDelayed(new Runnable() {
			@Override
			public void run() {
				btn.setBackgroundResource(off);
			}
		}, 1000);
	}

	// 设置设备的视频编码分辨率
	private void onModDevicePX() {
		Define.VideoEncode encodeVideo = new Define().new VideoEncode();
		// Only if the read of channel 1's encoder config succeeds is res replaced and written
		// back, with a toast for the write's result. A failed read shows nothing.
		if (FHSDK.getEncodeVideoConfig(PlayInfo.userID, 1, encodeVideo)) {
			encodeVideo.res = resolution;
			Toast.makeText(this, FHSDK.setEncodeVideoConfig(PlayInfo.userID, 1, encodeVideo) ? "保存成功！" : "保存失败！",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void playInit() {
		Rect rect = new Rect(0, 0, getWindowManager().getDefaultDisplay().getWidth(),
				getWindowManager().getDefaultDisplay().getHeight());
		FHSDK.setShowRect(rect, true);
		FHSDK.setPlayInfo(new PlayInfo());
	}

	private void clickMedia() {
		Intent intent = new Intent();
		intent.setClass(this, MediaActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("code", decodeType);
		intent.putExtra("ip", strIP);
		// The screen finishes before the media screen starts, so its onDestroy stops any recording
		// and the serial sender.
		finish();
		startActivity(intent);
	}

	private void clickScreenShot() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "您的手机没有SD卡!", Toast.LENGTH_SHORT).show();
			return;
		}
		String path = "/mnt/sdcard/nstwifi/car/photos";
		new File(path).mkdirs();
		// The name is the current date with its spaces and dashes removed.
		String fileName = Util.getCurSysDate().replace(" ", "").replace("-", "");
		if (FHSDK.shot(PlayInfo.userID, path + "/" + fileName + ".jpg", true)) {
			// The shutter plays only on success, and the player releases itself once it has
			// finished.
			MediaPlayer mp = MediaPlayer.create(this, R.raw.shutter);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
			Toast.makeText(this, "截图成功，请到媒体库查看。", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "截图失败!", Toast.LENGTH_SHORT).show();
		}
	}

	private void clickRecord() {
		// A second click stops recording and resets the SDK, the button image, the timer text and
		// the countdown.
		if (isRecOn) {
			FHSDK.stopLocalRecord();
			isRecOn = false;
			btn_luxiang.setBackgroundResource(R.drawable.btn_video);
			tv_luxiang_time.setVisibility(View.GONE);
			mc.cancel();
			Toast.makeText(this, "停止录制", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "您的手机没有SD卡", Toast.LENGTH_SHORT).show();
			return;
		}
		String path = "/mnt/sdcard/nstwifi/car/videos";
		new File(path + "/scan").mkdirs();
		String fileName = Util.getCurSysDate().replace(" ", "").replace("-", "");
		// If the SDK refuses to start, isRecOn stays false and no timer starts.
		if (!FHSDK.startLocalRecord(path + "/" + fileName + ".H264", PlayInfo.locateRecType)) {
			Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// 截个图作为缩略图保存在scan
		FHSDK.shot(PlayInfo.userID, path + "/scan/" + fileName + ".jpg", true);
		// The thumbnail uses the video's base name with .jpg, so the two are paired by name.
		isRecOn = true;
		btn_luxiang.setBackgroundResource(R.drawable.video);
		tv_luxiang_time.setText("00:00:00");
		tv_luxiang_time.setVisibility(View.VISIBLE);
		// The countdown runs for 1,000,000,000 ms, about 11.5 days, and is used only for its
		// one-second ticks. The first tick comes at start, so the text reads 00:00:01 at once;
		// 3725 ticks show 01:02:05.
		mc = new CountDownTimer(1000000000, 1000) {
			int seconds = 0;

			@Override
			public void onTick(long millisUntilFinished) {
				seconds++;
				tv_luxiang_time.setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
			}

			@Override
			public void onFinish() {
			}
		};
		mc.start();
		Toast.makeText(this, "开始录制", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Clamps to 0..254 before the cast. For example, 200 + 150 - 127 = 223 passes, 250 + 140 - 127
	 * = 263 becomes 254, and a negative sum becomes 0. Values above 127 read as negative Java
	 * bytes but keep their unsigned bit pattern.
	 */
	private static byte limit(int value) {
		return (byte) Math.max(0, Math.min(254, value));
	}

	private void startSendWifi() {
		// Each pass rebuilds the whole frame from the current view values, so nothing carries over
		// between frames except the serial handle.
		thread = new Thread() {
			@Override
			public void run() {
				while (!stop) {
					try {
						long now = System.currentTimeMillis();
						command_air[0] = 0x66;
						// Roll is the right stick's X plus the right trim minus 127, so a trim of
						// 130 adds 3 and a trim of 127 adds nothing.
						command_air[1] = limit(fxp2.valueX + hengtiao_you.valueX - 127);
						command_air[2] = limit(fxp2.valueY + shutiao.valueY - 127);
						// Throttle takes the left stick's Y alone, with no trim.
						command_air[3] = limit(fxp1.valueY);
						command_air[4] = limit(fxp1.valueX + hengtiao_zuo.valueX - 127);
						int flags = 0;
						// Take-off just pressed with wutou on gives bits 0 and 3, so flags is
						// 0x09.
						for (int bit = 0; bit < until.length; bit++) {
							if (now < until[bit]) {
								flags |= 1 << bit;
							}
						}
						if (wutou) {
							flags |= 1 << 3;
						}
						if (fxp1.isDinggao) {
							// Bit 6 lies outside the until array, so only the dinggao toggle sets
							// it.
							flags |= 1 << 6;
						}
						command_air[5] = (byte) flags;
						// The checksum covers bytes 1 to 5 only; it leaves out the 0x66 header and
						// the 0x99 trailer.
						command_air[6] = (byte) (command_air[1] ^ command_air[2] ^ command_air[3] ^ command_air[4] ^ command_air[5]);
						command_air[7] = (byte) 0x99;
						if (serialHandle == 0) {
							serialHandle = FHSDK.startSerialEx(PlayInfo.userID, 1, 1, 0, true, mPreviewView.serialFun);
						}
						FHSDK.sendSerial(serialHandle, command_air, command_air.length);
						// Any exception in a pass, including one thrown by this sleep, is printed
						// and the loop goes on.
						sleep(60);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击一次退出2000毫秒，两次点击才能退出。
		if (keyCode == KeyEvent.KEYCODE_BACK && System.currentTimeMillis() - mExitTime > 2000) {
			Toast.makeText(this, "再点击一次退出！", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
			return true;
		}
		// Other keys, and a back press within 2 s of the warning, get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (isRecOn) {
			// Going through clickRecord also cancels the timer and resets the button.
			clickRecord();
		}
		MyMediaCodec.getInstance().unInit();
		super.onDestroy();
		// The sender checks stop only at the top of its loop, so a pass already under way finishes
		// first.
		stop = true;
		if (serialHandle != 0) {
			FHSDK.stopSerial(serialHandle);
		}
	}
}
