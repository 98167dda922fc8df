package com.bratetix.encd.manager;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions for an activity and asks for the missing ones.
 */
public class MyPermissionsHandler {

    /**
     * The activity's onRequestPermissionsResult handles this code.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 223;

    private final Activity activity;

    public MyPermissionsHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns false when every permission is granted. Otherwise asks for the missing ones with
     * request code 223 and returns true.
     */
    public boolean isPermissionCheckNeeded(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        return true;
    }
}
