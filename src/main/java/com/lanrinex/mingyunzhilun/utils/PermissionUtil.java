package com.lanrinex.mingyunzhilun.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.Iterator;
import java.util.LinkedList;

public class PermissionUtil {

    /**
     * Removes the granted permissions from the list, so it keeps only those still refused, and
     * tells whether all were granted.
     */
    public static boolean checkPermissionAllGranted(Activity activity, LinkedList<String> permissions) {
        for (Iterator<String> it = permissions.iterator(); it.hasNext(); ) {
            if (ContextCompat.checkSelfPermission(activity, it.next()) == PackageManager.PERMISSION_GRANTED) {
                it.remove();
            }
        }
        return permissions.isEmpty();
    }
}
