/*
 * Shows the app's version name and checks a server for a newer build, offering to download and
 * install it. onCreate fills the version label and immediately starts checkupdate, which posts a
 * JSON request on a worker thread and hands the reply to mHandler. If the remote versionCode is
 * higher and a URL is given, mHandler stores the URL and reveals the update view. A tap on ll1
 * then opens a confirmation dialog. downloadNewVersion saves the APK, reports progress through
 * mHandler, verifies its signature and launches the installer.
 */
package com.obvovex.aircar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class VersionActivity extends Activity implements View.OnClickListener {

	/**
	 * Both back and back2 are routed through onClick to clickBack, so either view closes the
	 * screen.
	 */
	private RelativeLayout back;
	private ImageView back2;
	private TextView idswversion;
	private LinearLayout version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);
		idswversion = (TextView) findViewById(R.id.idswversion);
		// Shows the versionName with the swversion prefix, or an empty label if the package lookup
		// fails; update checks compare versionCode instead.
		idswversion.setText(getVersion());

		update = (TextView) findViewById(R.id.update);
		back = (RelativeLayout) findViewById(R.id.version_back);
		back.setOnClickListener(this);
		back2 = (ImageView) findViewById(R.id.version_back2);
		back2.setOnClickListener(this);
		version = (LinearLayout) findViewById(R.id.ll1);
		version.setOnClickListener(this);
		// Created once here and reused by downloadNewVersion for every download; mHandler
		// dismisses it when a download ends.
		pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		pd.setCancelable(false);

		// The check runs on every onCreate, but its only visible effect is a toast or the update
		// view becoming visible.
		checkupdate();
	}

	private ProgressDialog pd;
	private TextView update;

	// 点击返回键
	private void clickBack() {
		finish();
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		String version = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
			version = getString(R.string.swversion) + version;
		} catch (Exception e) {
			e.printStackTrace();
			version = "";
		}
		return version;
	}

	/**
	 * url is filled by mHandler from the server's appUrl and read by checkNewVersion when the user
	 * taps ll1.
	 */
	protected String url;
	protected String size;
	protected String mandatory;
	/**
	 * Runs on a tap of ll1 and only acts on state already gathered by checkupdate; it does not
	 * contact the server itself.
	 */
	private void checkNewVersion() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			toast(getString(R.string.nonetwork));
		} else {
			// isUpdate is set only by updateView, so the dialog is offered only after a successful
			// check found a newer version with a non-empty URL.
			if (isUpdate) {
				if (url == null || url.equals("")) {
					toast(getString(R.string.currentisnewst));
				}else{
					showUpdateConfirmDialog(url, size, mandatory);
				}
			} else {
				toast(getString(R.string.currentisnewst));
			}
		}
	}

	private Dialog dialog_check;

	/**
	 * Builds the request body and parses the reply on a worker thread; all version comparison and
	 * UI work is handed to mHandler on the main thread.
	 */
	public void checkupdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialog_check = builder.setMessage(getString(R.string.checkingnewversion)).create();
		dialog_check.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				try {
					HttpPost httpRequest = new HttpPost(HttpURL.URL_CHECK_VERSION);
					JSONObject obj = new JSONObject();
					obj.put("app_type", "1");
					obj.put("app_id", "YOUR_APP_ID");
					httpRequest.setEntity(new StringEntity(obj.toString(), "UTF-8"));
					DefaultHttpClient client = new DefaultHttpClient();
					HttpResponse response = client.execute(httpRequest);
					String ret = EntityUtils.toString(response.getEntity());
					System.out.println("新版本返回值" + ret);
					JSONObject o = new JSONObject(ret);
					// getString throws if the reply lacks "value", which lands in the catch and
					// becomes message 3.
					String value = o.getString("value");

				
					// Message 2 carries the whole raw reply text, so mHandler parses the JSON a
					// second time to read appVersion and appUrl.
					if (Util.isValue(VersionActivity.this, value)) {
						// 版本比较和提示在主线程的 mHandler 中处理
						Message msg = new Message();
						msg.what = 2;
						msg.obj = ret;
						mHandler.sendMessage(msg);
					} else if (value.equals("101")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								toast("请求失败");
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}
			};
		}.start();
	};

	private void toast(String txt) {
		Toast.makeText(VersionActivity.this, txt, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Message codes: 2 is the check reply to parse, 3 a failed check, 4 a finished download with
	 * the file path in obj, 5 a failed download, and 6 a progress percentage in arg1.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 2) {

				String ret = (String) msg.obj;
				try {
					JSONObject o = new JSONObject(ret);
					// appVersion arrives as a string and is parsed to int; a non-numeric value
					// throws and shows the checkfailure toast. For example, installed code 12 and
					// appVersion "13" with a non-empty appUrl lead to updateView.
					int remoteVersion = Integer.parseInt(o.getString("appVersion"));
					// url is stored even when no update is found, but checkNewVersion only uses it
					// once isUpdate is true.
					url = o.getString("appUrl");
					int currentVersion = getCurrentVersion();
					if (currentVersion < remoteVersion && !(url == null || url.equals(""))) { // 有新版本
						updateView();
					} else {
						Toast.makeText(VersionActivity.this, getString(R.string.currentisnewst), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(VersionActivity.this, getString(R.string.checkfailure), Toast.LENGTH_SHORT).show();
				}

			} else if (msg.what == 3) { // 请求版本信息失败
				Toast.makeText(VersionActivity.this, getString(R.string.checkfailure), Toast.LENGTH_SHORT).show();
			} else if (msg.what == 4) {

				try {
					pd.dismiss();
				} catch (Exception e) {
				}
				Toast.makeText(VersionActivity.this, getString(R.string.downloadsuccessful), Toast.LENGTH_SHORT).show();
				String savedFilePath = (String) msg.obj;
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				// The ACTION_VIEW intent with the APK MIME type hands the saved file to the system
				// installer.
				intent.setDataAndType(Uri.fromFile(new File(savedFilePath)), "application/vnd.android.package-archive");
				startActivity(intent);
			} else if (msg.what == 5) {
				try {
					pd.dismiss();
				} catch (Exception e) {
				}
				Toast.makeText(VersionActivity.this, getString(R.string.downloadfail), Toast.LENGTH_SHORT).show();
			} else if (msg.what == 6) {
				try {
					// The try blocks around pd swallow failures from a dialog that is no longer
					// attached.
					pd.setProgress(msg.arg1);
				} catch (Exception e) {
				}
			}
		};
	};

	// 是否有新版本可供更新
	protected boolean isUpdate = false;

	/**
	 * Returns the integer versionCode, or 0 if the package lookup fails, which makes any positive
	 * remote version look newer.
	 */
	public int getCurrentVersion() {
		int versionCode = 0;
		try {
			PackageInfo pkg = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = pkg.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// pd is dismissed first; if dialog_download was never created the second call throws and
		// the empty catch ignores it.
		try {
			pd.dismiss();
			dialog_download.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Runs through runOnUiThread, so it can be called from either thread.
	 */
	protected void updateView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isUpdate = true;
				update.setVisibility(View.VISIBLE);
			}
		});
	}

	private int lastProgress;
	private Dialog dialog_download;

	/**
	 * size and mandatory are passed through but not used when building the dialog.
	 */
	@SuppressLint("NewApi")
	protected void showUpdateConfirmDialog(final String url, final String size, String mandatory) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, ProgressDialog.THEME_HOLO_LIGHT);

		dialog_download = builder.setMessage(getString(R.string.getnewversion))
				.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						downloadNewVersion(url);

					}
				}).setPositiveButton(android.R.string.cancel, null).create();

		dialog_download.setCancelable(false);
		dialog_download.show();
	}

	/**
	 * 下载新版本
	 * 
	 * @param urlString
	 *            下载的url地址
	 */
	protected void downloadNewVersion(final String urlString) {
		// The dialog is shown on the main thread before the worker starts, so progress messages
		// always find it visible.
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
					// Asking for identity encoding keeps the server from compressing the body, so
					// getContentLength matches the bytes read.
					urlConn.setRequestProperty("Accept-Encoding", "identity");
					urlConn.setReadTimeout(10000);
					urlConn.setConnectTimeout(10000);
					input = urlConn.getInputStream();
					// getContentLength returns -1 when the length is unknown; the total > 0 test
					// below then suppresses all progress messages.
					int total = urlConn.getContentLength();
					// sdPath is set by WelcomeActivity.onCreate, so this path depends on that
					// activity having run earlier in the process.
					if (!new File(WelcomeActivity.sdPath + "/cache").exists()) {
						new File(WelcomeActivity.sdPath + "/cache").mkdirs();
					}

					// Each download overwrites the same ise.apk file.
					String savedFilePath = WelcomeActivity.sdPath + "/cache/ise.apk";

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
						// For example, a 2048-byte file after one 1024-byte read gives 0.5, so 50
						// is sent; a message goes out only when the whole percentage changes,
						// which limits handler traffic.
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

					// The file is checked only after it is fully written and closed; a mismatch
					// deletes it and reports it as a failed download.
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
					// On failure, streams and the connection are closed quietly and message 5 is
					// sent so pd is dismissed.
					try {
						if (output != null)
							output.close();
						if (input != null)
							input.close();
					} catch (Exception e1) {
					}
					if (urlConn != null)
						urlConn.disconnect();
					mHandler.sendEmptyMessage(5);
				}
			}

		}.start();
	}

	/**
	 * Returns true only when the archive parses, declares this app's package name, and carries a
	 * non-empty signature array equal element by element to the installed one; any exception
	 * counts as a mismatch.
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

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.version_back:
			clickBack();
			break;
		case R.id.version_back2:
			clickBack();
			break;
		case R.id.ll1:
			checkNewVersion();
			break;

		default:
			break;
		}
	}

}
