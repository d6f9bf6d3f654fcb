/*
 * Shows a one-button dialog explaining storage access. Tapping the button requests
 * WRITE_EXTERNAL_STORAGE through RxPermissions. The outcome is stored as a string in AppPrefs and
 * reported to an optional PermissionCallback.
 */
package com.pelsavio.amway.boku.ui.view;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway_boku.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionDialogs {

    public interface PermissionCallback {

        void onGranted();

        void onDenied();

    }

    /**
     * With only right-button text the left button is hidden, and setCancelable(false) means
     * tapping the button is the only way to close the dialog.
     */
    public static void requestStoragePermission(FragmentActivity activity, PermissionCallback callback) {
        DialogParams params = new DialogParams();
        params.setTitle(activity.getString(R.string.sd_permission_title))
                .setTitleBold(true)
                .setMessage(activity.getString(R.string.sd_permission_content))
                .setMessageBold(false)
                .setRightButtonText("我知道了")
                .setRightButtonBold(true)
                .setCancelable(false);
        DialogUtils.show(activity, params, new BaseSimpleDialog.OnDialogClickListener() {
            @Override
            public void onLeftClick(View view, Dialog dialog) {
            }

            @Override
            public void onRightClick(View view, Dialog dialog) {
                RxPermissions rxPermissions = new RxPermissions(activity);
                // requestEach emits one Permission per requested name, so this body runs once for
                // the single permission.
                rxPermissions.requestEach(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}).subscribe(permission -> {
                    // The three branches store distinct strings: granted, denied but may ask
                    // again, and denied permanently.
                    if (permission.granted) {
                        // 用户已经同意该权限
                        AppPrefs.getInstance(activity).setSdPermission("granted");
                        if (callback != null) {
                            callback.onGranted();
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）
                        if (callback != null) {
                            // In this branch the callback runs before the preference is written,
                            // unlike the other two.
                            callback.onDenied();
                        }
                        AppPrefs.getInstance(activity).setSdPermission("shouldShowRequestPermissionRationale");
                    } else {
                        // 用户拒绝了该权限，并且选中『不再询问』
                        AppPrefs.getInstance(activity).setSdPermission("reject");
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                });
            }
        });
    }

}
