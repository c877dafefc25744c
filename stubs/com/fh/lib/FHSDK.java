package com.fh.lib;

import android.graphics.Rect;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the camera board's SDK (a device, not rebuilt): one camera kept in memory that
 * answers on this machine (127.0.0.1) with the admin account. It keeps its settings and the
 * serial frames it got, in order, in serialFrames.
 */
public class FHSDK {
	public static final String CAMERA_IP = "127.0.0.1";
	public static final List<byte[]> serialFrames = Collections.synchronizedList(new ArrayList<byte[]>());

	private static int userID = 0;
	private static int nextHandle = 0;
	private static final Map<Integer, Integer> searches = new HashMap<Integer, Integer>();
	private static int res = 3;
	private static int brightness = 128, contrast = 22, saturation = 23, sharpness = 4;
	private static boolean mode3D = false;
	public static int mirrorMode = 0;
	private static FileOutputStream record;
	private static int serialHandle = 0;

	public static void apiInit() {
	}

	public static void setCryptKey(String key) {
	}

	public static void searchInit() {
	}

	public static void searchCleanup() {
		searches.clear();
	}

	public static void registerDevStateFun() {
	}

	public static void registerDevNotifyFun() {
	}

	public static int searchDev() {
		searches.put(++nextHandle, 0);
		return nextHandle;
	}

	/** Fills in the next camera that answers; false when there is none left. */
	public static boolean searchNextDev(int handle, Define.DevSearch result) {
		Integer found = searches.get(handle);
		if (found == null || found > 0) {
			return false;
		}
		searches.put(handle, 1);
		result.devName = "FH-CAMERA";
		result.devIP = CAMERA_IP;
		result.isAlive = 1;
		return true;
	}

	public static void searchDevClose(int handle) {
		searches.remove(handle);
	}

	public static int login(String ip, int port, String user, String password, int baud) {
		if (CAMERA_IP.equals(ip) && "admin".equals(user) && "admin".equals(password)) {
			userID = ++nextHandle;
			return userID;
		}
		return 0;
	}

	private static boolean loggedIn(int user) {
		return user != 0 && user == userID;
	}

	public static boolean getEncodeVideoConfig(int user, int channel, Define.VideoEncode encode) {
		if (!loggedIn(user)) {
			return false;
		}
		encode.res = res;
		return true;
	}

	public static boolean setEncodeVideoConfig(int user, int channel, Define.VideoEncode encode) {
		if (!loggedIn(user)) {
			return false;
		}
		res = encode.res;
		return true;
	}

	public static boolean getVideoBCSS(int user, Define.BCSS bcss) {
		if (!loggedIn(user)) {
			return false;
		}
		bcss.brightness = brightness;
		bcss.contrast = contrast;
		bcss.saturation = saturation;
		bcss.sharpness = sharpness;
		return true;
	}

	public static boolean setVideoBCSS(int user, Define.BCSS bcss) {
		if (!loggedIn(user)) {
			return false;
		}
		brightness = bcss.brightness;
		contrast = bcss.contrast;
		saturation = bcss.saturation;
		sharpness = bcss.sharpness;
		return true;
	}

	public static void setPlayInfo(PlayInfo info) {
	}

	public static void setShowRect(Rect rect, boolean isFill) {
	}

	public static boolean is3DMode() {
		return mode3D;
	}

	public static void set3DMode(boolean on) {
		mode3D = on;
	}

	public static boolean mirrorCtrl(int user, int mode) {
		if (!loggedIn(user)) {
			return false;
		}
		mirrorMode = mode;
		return true;
	}

	/** Writes a JPEG of a plain grey frame at path. */
	public static boolean shot(int user, String path, boolean b) {
		if (!loggedIn(user)) {
			return false;
		}
		BufferedImage frame = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 36; y++) {
				frame.setRGB(x, y, 0x808080);
			}
		}
		try {
			return ImageIO.write(frame, "jpg", new File(path));
		} catch (IOException e) {
			return false;
		}
	}

	/** Starts writing the stream at path, beginning with an access unit delimiter. */
	public static boolean startLocalRecord(String path, int type) {
		if (userID == 0 || record != null) {
			return false;
		}
		try {
			record = new FileOutputStream(path);
			record.write(new byte[] { 0, 0, 0, 1, 9, 0x10 });
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean stopLocalRecord() {
		if (record == null) {
			return false;
		}
		try {
			record.close();
		} catch (IOException e) {
		}
		record = null;
		return true;
	}

	public static boolean getRemoteRecordState(int user) {
		return false;
	}

	public static boolean stopRemoteRecord(int user) {
		return false;
	}

	public static int startSerialEx(int user, int port, int index, int mode, boolean b, Object callback) {
		if (!loggedIn(user)) {
			return 0;
		}
		serialHandle = ++nextHandle;
		return serialHandle;
	}

	public static boolean sendSerial(int handle, byte[] data, int length) {
		if (handle == 0 || handle != serialHandle) {
			return false;
		}
		byte[] frame = new byte[length];
		System.arraycopy(data, 0, frame, 0, length);
		serialFrames.add(frame);
		return true;
	}

	public static boolean stopSerial(int handle) {
		if (handle != serialHandle) {
			return false;
		}
		serialHandle = 0;
		return true;
	}
}
