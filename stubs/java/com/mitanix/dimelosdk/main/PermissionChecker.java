/*
 * Stand-in for the chat SDK's permission helper (com.mitanix.dimelosdk.main, which no registry
 * serves): only the members the SDK's utilities call.
 */
package com.mitanix.dimelosdk.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/** Checks a permission the chat needs, asking the user for it when not granted. */
public class PermissionChecker {

	/** Request code of the permission requests (the fragment's onRequestPermissionsResult gets it). */
	public static final int REQUEST_CODE = 4210;

	/** Permissions the chat asks for. */
	public enum Permission {
		/** Reading the gallery's images (the media permission from Android 13 on). */
		WRITE_EXTERNAL_STORAGE;

		String manifestName() {
			return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
		}
	}

	/** Whether the permission is granted; if not, the fragment asks for it and false is returned. */
	public static boolean checkPermission(Fragment fragment, Permission permission) {
		String name = permission.manifestName();
		if (ContextCompat.checkSelfPermission(fragment.requireContext(), name) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		fragment.requestPermissions(new String[] { name }, REQUEST_CODE);
		return false;
	}
}
