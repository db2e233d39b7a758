/*
 * Permission and location-service helpers for the pen feature. They check whether permissions are
 * granted and location providers are on, show confirm dialogs that open app-details or location
 * settings, and gate a custom permission dialog behind a stored preference flag. Dialog listeners
 * receive false when the user goes to settings and true when they cancel. Despite its name,
 * PERMISSIONS_LOCATION also lists storage read and write.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.main.callback.OnPermissionListener;
import com.lorvavo.ysnotesdk.main.dialog.CommonFragmentDialog;
import com.lorvavo.ysnotesdk.main.dialog.YsNotePermissionDialog;

/**
 * 类描述：权限工具类
 */
public class YsNotePermissionUtils {

	/**
	 * Preference key checked by getPermissionDialog for type 0; while it is true, that type never
	 * shows the dialog.
	 */
	public static final String NOTE_PEN_PERMISSION = "note_pen_permission";

	/**
	 * 需要申请的位置权限
	 */
	public static String[] PERMISSIONS_LOCATION = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Fills the resource text with apiName and shows the common dialog with no listener;
	 * confirming opens app-details settings.
	 */
	public static void showDialogLocation(FragmentActivity activity,
										  String apiName) {
		String result = String.format(activity.getResources()
				.getString(R.string.smartpen_dialog_location_setting), apiName);
		showCommonDialog(activity, result, null);
	}

	/**
	 * 显示公用弹框
	 *
	 * @param activity
	 * @param p_content
	 * @param p_listener
	 */
	public static void showCommonDialog(final FragmentActivity activity,
										String p_content,
										final OnPermissionListener p_listener) {

		// Confirm opens settings before notifying the listener with false, so the listener runs
		// after the settings launch has been requested.
		CommonFragmentDialog.newInstance(null, new CommonFragmentDialog.OnDialogActionListener() {
			@Override
			public void onActionConfirm(Object data) {
				simpleSetting(activity);
				if (p_listener != null) {
					p_listener.onListener(false);
				}
			}

			@Override
			public void onActionCancel(Object data) {
				if (p_listener != null) {
					p_listener.onListener(true);
				}
			}
		})
				.setTextContent(p_content)
				.setConfirmButtonText("去设置")
				.show(activity.getSupportFragmentManager(), null);

	}

	/**
	 * Same as showDialogLocation but with the second text, and confirming opens the location
	 * settings screen.
	 */
	public static void showDialogLocation2(FragmentActivity activity,
										   String apiName) {
		String result = String.format(activity.getResources()
				.getString(R.string.smartpen_dialog_location_setting_2), apiName);
		showCommonDialog2(activity, result, null);
	}


	/**
	 * 显示公用弹框2
	 *
	 * @param activity
	 * @param p_content
	 * @param p_listener
	 */
	public static void showCommonDialog2(final FragmentActivity activity,
										 String p_content,
										 final OnPermissionListener p_listener) {

		CommonFragmentDialog.newInstance(null, new CommonFragmentDialog.OnDialogActionListener() {
			@Override
			public void onActionConfirm(Object data) {
				gotoSetLocation(activity);
				if (p_listener != null) {
					p_listener.onListener(false);
				}
			}

			@Override
			public void onActionCancel(Object data) {
				if (p_listener != null) {
					p_listener.onListener(true);
				}
			}
		})
				.setTextContent(p_content)
				.setConfirmButtonText("去设置")
				.show(activity.getSupportFragmentManager(), null);

	}

	private static void gotoSetLocation(Context context) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK lets a non-Activity context start the screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return;
		} catch (ActivityNotFoundException e) {
		}
		// Reached only when no activity handles the location settings action; falls back to the
		// general settings screen, and a failure there is printed.
		intent.setAction(Settings.ACTION_SETTINGS);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void simpleSetting(Context context) {
		Intent intent = new Intent();
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// API 9 and up opens this app's details page; older versions use the explicit settings
			// component. If either launch throws, the catch opens general settings.
			if (Build.VERSION.SDK_INT >= 9) {
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", context.getPackageName(), null));
			} else if (Build.VERSION.SDK_INT <= 8) {
				intent.setAction(Intent.ACTION_VIEW);
				intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
				intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
			}
			context.startActivity(intent);
		} catch (Exception e) {
			context.startActivity(new Intent(Settings.ACTION_SETTINGS));
		}
	}

	/**
	 * Location counts as on when either the GPS or the network provider is enabled.
	 */
	public static boolean isLocServiceEnable(Context context) {
		//位置管理器
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		//定位类型1,通过GPS卫星方式定位
		boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		//定位类型2,通过网络
		boolean netWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		//只要有一个定位类型可用即可，即为位置服务已开启
		return gpsProvider || netWorkProvider;
	}

	/**
	 * For type 0, the dialog is allowed only while the NOTE_PEN_PERMISSION flag is false; other
	 * types are always allowed. When allowed and a permission is missing, YsNotePermissionDialog
	 * is shown and its listener decides; when all are granted, the listener gets true directly.
	 * When not allowed, no dialog appears and the listener gets whether all are granted.
	 */
	public static void getPermissionDialog(Context _context, int type, String[] strings, YsNotePermissionDialog.OnPositiveListener _listener) {
		boolean flag = true;
		if (type == 0) {
			flag = !YsSharePreferenceHelper.getInstance().getBooleanValue(NOTE_PEN_PERMISSION);
		}
		if (flag) {
			if (!hasAll(_context, strings)) {
				new YsNotePermissionDialog.Builder(_context)
						.setTarget(type)
						.setClickListener(_listener)
						.create()
						.show();
			} else {
				if (_listener != null) {
					_listener.onPositive(true);
				}
			}
		} else {
			if (_listener != null) {
				if (hasAll(_context, strings)) {
					_listener.onPositive(true);
				} else {
					_listener.onPositive(false);
				}
			}
		}
	}

	/**
	 * 判断所有的权限是否都已经授予了
	 */
	public static boolean hasAll(Context context, String[] permissions) {
		// A null context, or a null or empty list, counts as all granted.
		if (context == null || permissions == null || permissions.length == 0)
			return true;
		// Stops at the first permission that is not granted.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) !=
					PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

}
