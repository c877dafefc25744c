/*
 * Static helpers for screen unit conversion, hex formatting of byte arrays, mapping server result
 * codes to toasts, reading the app's version, foreground and lock-screen checks, random digit
 * strings and a timestamp string. Each method is independent and keeps no state between calls.
 */
package com.obvovex.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Random;

@SuppressWarnings("deprecation")
public class Util {
	public static int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.0, 10.3 dp
		// gives 21.1, which becomes 21.
		return (int) (dp * scale + 0.5f);
	}

	public static int Px2Dp(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 21 px at density 2.0 gives 11.0, which becomes 11.
		return (int) (px / scale + 0.5f);
	}

	// 将字节转换为十六进制字符串
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		// Null or empty input returns null rather than an empty string, so callers must check for
		// null.
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking with 0xFF turns signed bytes into 0–255, so -1 becomes "ff" rather than a
			// negative value.
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			// Pads single digits with a leading zero, so bytes {0x0A, 0xFF} give "0aff" in
			// lowercase.
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * Only "100" returns true. Every known error code shows a toast and returns false, and any
	 * unknown code returns false with no toast. A null value throws, because equals is called on
	 * it.
	 */
	public static boolean isValue(Context context, String value) {
		if (value.equals("100")) {
			return true;

		} else if (value.equals("102")) {
			toast(context, "邮箱已经被注册");

		} else if (value.equals("103")) {
			toast(context, "用户已经被注册");

		} else if (value.equals("104")) {
			toast(context, "用户名不符合规则");

		} else if (value.equals("105")) {
			toast(context, "邮箱不符合规则");

		} else if (value.equals("106")) {
			toast(context, "密码长度为6~12位");

		} else if (value.equals("107")) {
			toast(context, "密码不能全为字母");

		} else if (value.equals("108")) {
			toast(context, "密码不能全为数字");

		} else if (value.equals("109")) {
			toast(context, "密码不能全为字符");

		} else if (value.equals("110")) {
			toast(context, "用户名或密码错误");
		} else if (value.equals("111")) {
			toast(context, "旧密码不正确");

		} else if (value.equals("112")) {
			toast(context, "用户不存在");

		} else if (value.equals("113")) {
			toast(context, "当天密码找回次数已经使用完");

		} else if (value.equals("114")) {
			toast(context, "邮箱不正确");

		} else if (value.equals("117")) {
			toast(context, "文件类型错误");

		} else if (value.equals("118")) {
			toast(context, "文件大于500KB");

		} else if (value.equals("119")) {
			toast(context, "设备已经存在");
		}
		else if (value.equals("301")) {
			toast(context, "请求过于频繁，请稍后再试！");
		}
		else if (value.equals("302")) {
			toast(context, "请求过于频繁，请稍后再试！");
		}
		else if (value.equals("303")) {
			toast(context, "请求过于频繁，请稍后再试！");
		}
		 
		else if (value.equals("401")) {
			toast(context, "系统异常！");
		}

		return false;
	}

	public static int getCurrentVersionCode(Context context) {
		int versionCode = 0;
		PackageInfo pkg = null;
		try {
			pkg = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// On NameNotFoundException the method falls through and returns 0.
			versionCode = pkg.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		System.out.println("versionCode = " + versionCode);
		return versionCode;
	}

	public static String getCurrentVersionName(Context context) {
		String versionName = "";
		PackageInfo pkg = null;
		try {
			pkg = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// On failure the empty string is returned.
			versionName = pkg.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		System.out.println("versionName = " + versionName);
		return versionName;
	}

	public static void toast(Context context, String txt) {
		Toast.makeText(context,txt,Toast.LENGTH_SHORT).show();
	}

	public static void log(String tag,String txt)
	{
		Log.e(tag, txt );
	}
	
	
	public static String getRandomMac() {
		String mac = "";
		// Builds 17 random decimal digits with no separators, creating a new Random on each pass.
		for (int i = 0; i < 17; i++) {
			mac += new Random().nextInt(10);
		}
		return mac;
	}
	
	public static boolean isRunningForeground (Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		// Assumes at least one running task exists; get(0) throws on an empty list.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;  
		String currentPackageName = cn.getPackageName();    
		KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// A locked screen counts as not in the foreground, whatever package is on top.
		if(mKeyguardManager.inKeyguardRestrictedInputMode()) 
		{
			Log.d("aaa", "锁屏");
			return false;
		}
		// Besides the listed app package, the system settings screen on top also counts as
		// foreground.
		if(!TextUtils.isEmpty(currentPackageName) && (currentPackageName.equals("com.obvovex.aircar") || currentPackageName.equals("com.android.settings"))) {    
		    return true;  
		}else {  
		    return false;  
		}  
	}
	
	public static String getCurSysDate()
	{
		// 格式化
		SimpleDateFormat sDateFormat = new SimpleDateFormat(  
	            "yyyy-MM-dd HH-mm-ss");  
	    String date = sDateFormat.format(new java.util.Date());   
		return date ;
		
	}
}
