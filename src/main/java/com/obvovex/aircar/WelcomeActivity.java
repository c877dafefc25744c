/*
 * Serves as the start screen: it checks a server for a newer build and then either offers an
 * update or moves on to HomeActivity. onStart launches a worker that starts a three-second timeout
 * thread, waits one second, then posts the version request and forwards the result to mHandler.
 * isSuccess and isJump are shared by the worker, timeout and main threads. jump sets both flags so
 * navigation happens once and later handler messages are ignored. The download path mirrors
 * VersionActivity, and sdPath set in onCreate is also read there.
 */
package com.obvovex.aircar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.obvovex.dbhelper.MyDBHelper;
import com.obvovex.utils.HttpURL;
import com.obvovex.utils.NetworkUtil;
import com.obvovex.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@TargetApi(11)
public class WelcomeActivity extends Activity {

	public static final String TAG = "WelcomeActivity";

	private Context c;
	private MyDBHelper db;
	private ProgressDialog pd;

	/**
	 * Set from external storage in onCreate and read statically by both activities' download code.
	 */
	public static String sdPath;

	// 测试是否获取到了新版本信息,如果为ture,说明获取到,不用再进行请求相应了,
	private boolean isSuccess = false;
	/**
	 * Once true, mHandler drops every message, including download progress and results.
	 */
	private boolean isJump = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the layout is set, so sdPath is ready before any download can start.
		sdPath = Environment.getExternalStorageDirectory().getPath();
		c = getApplicationContext();

		setContentView(R.layout.activity_welcome);
		db = new MyDBHelper(this);

		pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		pd.setCancelable(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so returning to this activity repeats the check.
		checkNewVersion(null);
	}

	public void checkNewVersion(View v) {

		new Thread() {
			@Override
			public void run() {
				try {
					// The timeout clock starts before the one-second pause and the request,
					// leaving about two seconds for the server to answer before the welcome screen
					// moves on.
					checkTimeout(); // 3秒后检查是否超时
					sleep(1000);

					// Without a network, navigation happens right away from this worker thread.
					if (!NetworkUtil.isNetworkAvailable(WelcomeActivity.this)) { // 没网络
						Log.e("111111", "1111111111");
						jump();
					} else {

						HttpPost httpRequest = new HttpPost(HttpURL.URL_CHECK_VERSION);
						JSONObject obj = new JSONObject();
						obj.put("app_type", "1");
						obj.put("app_id", "YOUR_APP_ID");
						httpRequest.setEntity(new StringEntity(obj.toString(), "UTF-8"));
						DefaultHttpClient client = new DefaultHttpClient();
						HttpResponse response = client.execute(httpRequest);
						String ret = EntityUtils.toString(response.getEntity());
						JSONObject o = new JSONObject(ret);
						String value = o.getString("value");

						// Message 2 carries the raw reply, which mHandler parses again for
						// appVersion and appUrl.
						if (Util.isValue(WelcomeActivity.this, value)) {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = ret;
							mHandler.sendMessage(msg);
						} else {
							// A value of "101" becomes message 7 with a toast; any other rejected
							// value sends nothing, so the timeout thread does the jump.
							if (value.equals("101")) {
								Message msg = new Message();
								msg.what = 7;
								mHandler.sendMessage(msg);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a missing "value" key or a failed request, becomes
					// message 3, which jumps.
					mHandler.sendEmptyMessage(3);
				}
			}
		}.start();
	};

	protected void checkTimeout() {
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Only the flag is checked, so a check still running after three seconds does not
				// stop the jump.
				if (!isSuccess) { // 请求失败或超时,跳转
					Log.e("444444444444", "44444444444");
					jump();
				}
			};
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Setting isSuccess before handling means even a failure message stops the timeout
			// from firing.
			if (!isJump) {
				isSuccess = true;
				if (msg.what == 2) { // 请求到了新版本,然后判断是否有新版本,如果有就更新
					String ret = (String) msg.obj;
					try {
						JSONObject o = new JSONObject(ret);
						int remoteVersion = Integer.parseInt(o.getString("appVersion"));
						final String url = o.getString("appUrl");
						int currentVersion = Util.getCurrentVersionCode(WelcomeActivity.this);
						// For example, installed code 5 with appVersion "6" and a non-empty appUrl
						// shows the dialog; equal codes or an empty URL jump to HomeActivity.
						if (currentVersion < remoteVersion && !(url == null || url.equals(""))) { // 有新版本
							// The size and mandatory arguments are fixed here and are not used
							// when building the dialog.
							showUpdateConfirmDialog(url, "0", "false");
						} else {
							jump();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("666666666666666", "66666666666666");
						jump();
					}

				} else if (msg.what == 3) {// 请求新版本信息失败
					Log.e("777777777777777", "77777777777777");
					jump();
				} else if (msg.what == 4) { // 下载完毕,更新
					pd.dismiss();
					Util.toast(c, getString(R.string.downloadsuccessful));
					String savedFilePath = (String) msg.obj;
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					// The ACTION_VIEW intent with the APK MIME type hands the file to the system
					// installer; this branch does not jump.
					intent.setDataAndType(Uri.fromFile(new File(savedFilePath)), "application/vnd.android.package-archive");
					startActivity(intent);
				} else if (msg.what == 5) {
					pd.dismiss();
					Util.toast(c, getString(R.string.downloadfail));
					Log.e("8888888888888", "88888888888888");
					jump();
				} else if (msg.what == 6) {
					pd.setProgress(msg.arg1);
				} else if (msg.what == 7) {
					Util.toast(c, getString(R.string.requesterror)); // 请求失败
					Log.e("101010101010101", "101110101001010");
					jump();
				}
			}
		}
	};

	/**
	 * Synchronized and guarded by isJump, so concurrent calls from the timeout thread, the worker
	 * and the main thread start HomeActivity at most once.
	 */
	protected synchronized void jump() {
		if (isJump)
			return;
		// Setting isSuccess as well keeps a pending timeout thread from calling jump again.
		isSuccess = true;
		isJump = true;
		Intent i = new Intent();
		i.setClass(this, HomeActivity.class);
		startActivity(i);
		finish();

	}

	private Dialog dialog_download;

	protected void showUpdateConfirmDialog(final String url, String size, String mandatory) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this, ProgressDialog.THEME_HOLO_LIGHT);

		dialog_download = builder.setMessage(R.string.getnewversion)
				.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						downloadNewVersion(url);

					}
				}).setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Log.e("99999999999", "9999999999999");
						jump();
					}
				}).create();

		// Not cancelable, so the user must choose one of the two buttons.
		dialog_download.setCancelable(false);
		dialog_download.show();
	}

	private int lastProgress;

	/**
	 * 下载新版本
	 * 
	 * @param urlString
	 *            下载的url地址
	 */
	protected void downloadNewVersion(final String urlString) {
		pd.setMessage(getString(R.string.downloading));
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.show();
		pd.setProgress(0);
		pd.setCancelable(false);
		pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});

		new Thread() {
			@Override
			public void run() {
				HttpURLConnection urlConn = null;
				InputStream input = null;
				OutputStream output = null;
				try {
					URL url = new URL(urlString);
					urlConn = (HttpURLConnection) url.openConnection();
					// Identity encoding keeps the body uncompressed, so getContentLength matches
					// the bytes read.
					urlConn.setRequestProperty("Accept-Encoding", "identity");
					urlConn.setReadTimeout(10000);
					urlConn.setConnectTimeout(10000);
					input = urlConn.getInputStream();
					// A length of -1 (unknown) fails the total > 0 test below, so no progress is
					// reported.
					int total = urlConn.getContentLength();
					if (!new File(sdPath + "/cache").exists()) {
						new File(sdPath + "/cache").mkdirs();
					}

					String savedFilePath = sdPath + "/cache/ise.apk";

					File file = new File(savedFilePath);

					output = new FileOutputStream(file);

					byte[] buffer = new byte[1024];

					int read = 0;
					for (;;) {
						int temp = input.read(buffer);
						if (temp == -1)
							break;
						output.write(buffer, 0, temp);
						read += temp;
						// For example, 512 of 2048 bytes gives 0.25 and sends 25; a message goes
						// out only when the whole percentage changes.
						float progress = (float) read / total;
						int progress_int = (int) (progress * 100);
						if (total > 0 && lastProgress != progress_int) {
							lastProgress = progress_int;
							Message msg = new Message();
							msg.what = 6;
							msg.arg1 = progress_int;
							mHandler.sendMessage(msg);
						}

					}
					output.flush();
					output.close();
					input.close();

					// A signature or package mismatch deletes the file and takes the failure path,
					// which toasts and then jumps.
					if (!hasSameSignature(savedFilePath)) {
						file.delete();
						mHandler.sendEmptyMessage(5);
						return;
					}

					Message msg = new Message();
					msg.what = 4;
					msg.obj = savedFilePath;
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					try {
						if (output != null)
							output.close();
						if (input != null)
							input.close();
					} catch (Exception e1) {
					}
					// Streams and the connection are closed quietly before message 5 is sent.
					if (urlConn != null)
						urlConn.disconnect();
					mHandler.sendEmptyMessage(5);
				}
			}
		}.start();
	}

	/**
	 * Accepts the archive only if it declares this app's package name and has a non-empty
	 * signature array equal element by element to the installed app's; any exception returns
	 * false.
	 */
	private boolean hasSameSignature(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
