/*
 * Connects native game code to Android for checking, launching, downloading and installing
 * companion apps. downloadApp checks the file name and then posts work to the main-looper handler,
 * which starts a background thread that streams the URL into a folder on external storage. That
 * thread sends percentage progress and completion back through the same handler. The handler
 * forwards progress to native code with this instance's index and, at the end of the stream, opens
 * the system installer on the saved file. The thread and the handler share the apkUrl,
 * saveFileName and progress fields.
 */
package org.cocos2dx.custom;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GameHallManager {
	private Context mContext = null;

	private Handler mHandler = null;

	private Dialog downloadDialog;

	private static final int DOWN_UPDATE = 1;

	private static final int DOWN_OVER = 2;

	/**
	 * Built once when the class loads, so every instance saves into the same "fishing" folder.
	 */
	private static final String savePath = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "fishing" + File.separator;
	private String saveFileName;

	private ProgressBar mProgress = null;
	private int progress;

	private Thread downLoadThread;

	private boolean interceptFlag = false;

	private String apkUrl;

	private int mIndex = 0;

	private native static void updateDownAppProgress(int progress, int index);

	private native static boolean haveRoom(int id);

	private native static int getRoomID(int roomID);
	
	private native static String getRoomName(int roomID);
	
	/**
	 * The handler runs on the main looper, so native progress updates and the install intent both
	 * happen on the UI thread, whichever thread sent the message.
	 */
	public GameHallManager(Context context, int index) {
		mContext = context;
		mIndex = index;
		mHandler = new Handler(context.getMainLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_UPDATE:
					updateDownAppProgress(progress, mIndex);
					break;
				case DOWN_OVER:
					installApk();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Because of the GET_UNINSTALLED_PACKAGES flag, any package record counts, including one kept
	 * after uninstall. Null or empty names return false without a lookup.
	 */
	public static boolean isInstalledApp(Context context, String packageName) {
		if (packageName == null || "".equals(packageName)) {
			return false;
		}

		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			if (info != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return false;
	}
	
	/**
	 * Always returns true; a missing component shows up as an exception from startActivity rather
	 * than as a false result.
	 */
	public static boolean openApp(Context context, String packageName,
			String mainActivityName, String ip, int port, String userName,
			String sessionKey, String dbPath) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, mainActivityName));
		intent.putExtra("username", userName);
		intent.putExtra("sessionkey", sessionKey);
		intent.putExtra("ip", ip);
		intent.putExtra("port", port);
		intent.putExtra("dbpath", dbPath);
		context.startActivity(intent);
		return true;
	}

	/**
	 * Returns false, and downloads nothing, when the name would lead outside the save folder.
	 * Otherwise it records the URL and target path and returns before the download finishes.
	 */
	public boolean downloadApp(String url, String appName) {
		if (!isInsideSaveDir(appName)) {
			return false;
		}
		apkUrl = url;
		saveFileName = savePath + appName;
		showDownloadDialog();
		return true;
	}

	/**
	 * Canonical paths resolve ".." and links, so "../x.apk" ends up outside base and fails the
	 * prefix test. The trailing separator stops a sibling folder such as "fishing2" from matching.
	 */
	private static boolean isInsideSaveDir(String appName) {
		if (appName == null) {
			return false;
		}
		try {
			String base = new File(savePath).getCanonicalPath() + File.separator;
			return new File(savePath, appName).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private void showDownloadDialog() {
		mHandler.post(new Runnable() {
			public void run() {
				downloadApk();
			}
		});
	}

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				FileOutputStream fos = new FileOutputStream(new File(saveFileName));

				int count = 0;
				byte[] buf = new byte[1024];

				while (true) {
					int numread = is.read(buf);
					// A read of zero or fewer bytes ends the loop and queues DOWN_OVER, which
					// installs the saved file on the main thread.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					count += numread;
					// Progress is a whole percent; for example, 512 of 2048 bytes gives
					// (512/2048)*100 = 25. When the length is unknown (zero or negative), progress
					// stays 0.
					progress = length > 0 ? (int) (((float) count / length) * 100) : 0;

					mHandler.sendEmptyMessage(DOWN_UPDATE);
					fos.write(buf, 0, numread);
					if (interceptFlag) {
						break;
					}
				}

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	private void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
