/*
 * Checks and requests the storage-write and camera runtime permissions for the context it was
 * given. Checks report granted below API 23, where permissions are granted at install. Requests
 * need the context to be an Activity, and the result comes back to it under the request code.
 */
package com.belsanex.engola.common.bll;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissonHandler
{
    private Context context;
    /**
     * The activity's permission-result callback receives the same number, which tells the two
     * requests apart.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST = 1000;
    private int CAMERA_REQUEST = 1002;

    public PermissonHandler(Context context)
    {
        this.context = context;
    }

    public boolean isStoragePermissionGranted()
    {
        return isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean isCameraPermissionGranted()
    {
        return isPermissionGranted(Manifest.permission.CAMERA);
    }

    public boolean isPermissionGranted(String permission)
    {
        if (Build.VERSION.SDK_INT >= 23) {

            if (context.checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {
                return false;
            }
        } else {  //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    public void requestStoragePermission()
    {
        // The cast makes a context that is not an Activity throw ClassCastException here.
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                WRITE_EXTERNAL_STORAGE_REQUEST);
    }

    public void requestCameraPermission()
    {
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.CAMERA},
                CAMERA_REQUEST);
    }
}
