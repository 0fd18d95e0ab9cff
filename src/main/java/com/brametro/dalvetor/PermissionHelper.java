/*
 * Checks and requests Android runtime permissions for an Activity, either all at once or one at a
 * time, and reports the outcome through OnPermissionListener. A Builder sets the activity, mode,
 * listener and permission list. requestPermissions then asks only for permissions not yet granted,
 * and the Activity must forward its onRequestPermissionsResult here. Denials collect in
 * mDeniedList across the whole run, and the listener gets one final granted or denied call after
 * the last answer. Below API 23, each path through requestPermissions reports granted without
 * showing a dialog.
 */
package com.brametro.dalvetor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PermissionHelper {

	private static final String TAG = PermissionHelper.class.getSimpleName();

	/**
	 * Used both for permission requests and for the settings screen launch, so results from both
	 * arrive under this code.
	 */
	public static final int REQUEST_CODE_PERMISSION = 9999;

	private Activity mActivity;
	private boolean mRequestOneByOne;
	private OnPermissionListener mListener;
	private String[] mPermissions;
	/**
	 * Each entry pairs a refused permission with the answer of
	 * shouldShowRequestPermissionRationale, taken right after the refusal; the list is rebuilt at
	 * the start of every requestPermissions run.
	 */
	private List<Pair<String, Boolean>> mDeniedList;
	/**
	 * Holds the permissions still to be asked in one-by-one mode; each request polls the head.
	 */
	private Queue<String> mPermissionQueue;

	private PermissionHelper(@NonNull Activity activity) {
		mActivity = activity;
	}

	private void setRequestOneByOne(boolean requestOneByOne) {
		this.mRequestOneByOne = requestOneByOne;
	}

	private void setOnPermissionListener(OnPermissionListener listener) {
		this.mListener = listener;
	}

	private void setPermissions(String... permissions) {
		this.mPermissions = permissions;
	}

	private void permissionGranted() {
		if (mListener != null) {
			mListener.onPermissionGranted();
		}
	}

	private void permissionDenied() {
		if (mListener != null) {
			mListener.onPermissionDenied(mDeniedList);
		}
	}

	private static boolean isMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean needRequestPermission(@NonNull Context context, @NonNull String[] permissions) {

		if (isMarshmallow()) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Opens the system app-details screen for packageName; a launch failure is only logged, so the
	 * caller gets no signal.
	 */
	public static void startPermissionSettingActivity(@NonNull Activity activity, @NonNull String packageName) {
		try {
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", packageName, null));
			activity.startActivityForResult(intent, REQUEST_CODE_PERMISSION);
		} catch (Exception e) {
			Log.e(TAG, "launch failed permission setting activity. (" + packageName + ") => " + e.getMessage());
		}
	}

	public boolean needRequestPermission() {

		if (isMarshmallow()) {
			for (String permission : mPermissions) {
				if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
					return true;
				}
			}
		}
		return false;
	}

	private String[] getDeniedPermissions() {

		List<String> deniedPermissions = new ArrayList<>();
		for (String permission : mPermissions) {
			if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
				deniedPermissions.add(permission);
			}
		}
		return deniedPermissions.toArray(new String[0]);
	}

	/**
	 * One-by-one step: asks for the head of the queue or, once the queue is empty, reports the
	 * collected outcome.
	 */
	private void requestNextPermission() {

		if (isMarshmallow()) {
			if (mPermissionQueue.size() > 0) {

				String[] permissions = new String[] { mPermissionQueue.poll() };
				ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_CODE_PERMISSION);

				if (mListener != null) {
					mListener.onRequestPermission(permissions, true);
				}

			} else {

				if (mDeniedList.size() > 0) {
					permissionDenied();
				} else {
					permissionGranted();
				}
			}
		} else {
			permissionGranted();
		}
	}

	/**
	 * Resets the denied list, then keeps only the ungranted permissions; if none remain, the
	 * listener hears onPermissionGranted at once and no dialog appears. mPermissions must be set
	 * through the Builder first, because it is iterated here.
	 */
	void requestPermissions() {

		mDeniedList = new ArrayList<>();
		String[] deniedPermissions = getDeniedPermissions();
		if (deniedPermissions.length < 1) {
			permissionGranted();
		} else {

			if (mRequestOneByOne) {
				mPermissionQueue = new ConcurrentLinkedQueue<>();
				mPermissionQueue.addAll(Arrays.asList(deniedPermissions));
				requestNextPermission();

			} else {

				if (isMarshmallow()) {

					ActivityCompat.requestPermissions(mActivity, deniedPermissions, REQUEST_CODE_PERMISSION);
					if (mListener != null) {
						mListener.onRequestPermission(deniedPermissions, false);
					}

				} else {
					permissionGranted();
				}
			}
		}
	}

	void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length >= 1) {

			// Trace with queue [A, B]: requesting A leaves [B]; A's result lands here, is
			// recorded, and B is requested, leaving []. B's result then takes the else branch
			// because the queue is empty, so B is recorded there and the final outcome is
			// reported.
			if (mRequestOneByOne && mPermissionQueue != null && mPermissionQueue.size() > 0) {

				checkPermissionResult(permissions[0], grantResults[0]);
				requestNextPermission();

			} else {

				// In batch mode every returned permission is checked, and grantResults is read at
				// the same index, so both arrays are expected to have the same length.
				for (int i = 0, size = permissions.length; i < size; i++) {
					checkPermissionResult(permissions[i], grantResults[i]);
				}

				if (mDeniedList.size() > 0) {
					permissionDenied();
				} else {
					permissionGranted();
				}
			}
		}
	}

	/**
	 * Granted results add nothing, so an empty mDeniedList after all answers means every
	 * permission was granted.
	 */
	private void checkPermissionResult(String permission, int grantResult) {

		if (grantResult != PackageManager.PERMISSION_GRANTED) {
			mDeniedList.add(new Pair<String, Boolean>(permission,
					ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)));
		}
	}

	interface OnPermissionListener {

		void onPermissionGranted();

		void onPermissionDenied(List<Pair<String, Boolean>> deniedList);

		void onRequestPermission(String[] permissions, boolean oneByOne);
	}

	/**
	 * Gathers the settings and hands them to a new helper in build; each call to build creates a
	 * separate instance.
	 */
	public static class Builder {

		private Activity activity;
		private boolean requestOneByOne;
		private OnPermissionListener listener;
		private String[] permissions;

		public Builder(@NonNull Activity activity) {
			this.activity = activity;
		}

		public Builder setRequestOneByOne(boolean requestOneByOne) {
			this.requestOneByOne = requestOneByOne;
			return this;
		}

		public Builder setPermissionListener(OnPermissionListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setPermissions(@NonNull String... permissions) {
			this.permissions = permissions;
			return this;
		}

		public PermissionHelper build() {
			PermissionHelper helper = new PermissionHelper(activity);
			helper.setRequestOneByOne(requestOneByOne);
			helper.setOnPermissionListener(listener);
			helper.setPermissions(permissions);
			return helper;
		}
	}
}
