/*
 * Requests read and write external storage through PermissionX and reports the outcome to a
 * StoragePermissionCallBack. When the user must finish in system settings, a
 * CustomPermissionDialog listing the denied permissions is shown.
 */
package com.bririrex.app.ui.util;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import com.cam.ddpplugins50pro.R;
import com.permissionx.guolindev.PermissionX;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.ui.widget.dialog.CustomPermissionDialog;

public class PermissionXUtils {
    public static void getStoragePermission(FragmentActivity activity, StoragePermissionCallBack onPermissionCallBack) {
        PermissionX.init(activity)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .onForwardToSettings((scope, deniedList) -> {
                    CustomPermissionDialog dialog = new CustomPermissionDialog(activity,
                            activity.getString(R.string.storage_permission_tip_content),
                            activity.getString(R.string.permission_confirm),
                            activity.getString(R.string.comm_cancel),
                            deniedList);
                    scope.showForwardToSettingsDialog(dialog);
                })
                .request((allGranted, grantedList, deniedList) -> {
                    // Only when every requested permission is granted: PERMISSIONS_SUCCESS is
                    // sent, then hasStoragePermission is set, then the callback runs, in that
                    // order. Any denial goes to onPermissionDenied instead.
                    if (allGranted) {
                        AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.PERMISSIONS_SUCCESS, null);
                        AppLib.getInstance().localResMgr.hasStoragePermission = true;
                        onPermissionCallBack.onPermissionGranted();
                    } else {
                        onPermissionCallBack.onPermissionDenied(activity);
                    }
                });
    }


    /**
     * Default hooks for subclasses to override: a grant does nothing, and a denial shows a short
     * toast.
     */
    public static class StoragePermissionCallBack {
        protected void onPermissionGranted() {

        }

        protected void onPermissionDenied(FragmentActivity activity) {
            VToast.makeShort(activity.getResources().getString(R.string.request_permissions_result_tip));
        }
    }
}
