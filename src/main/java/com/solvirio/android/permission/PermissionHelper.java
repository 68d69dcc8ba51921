/*
 * Wraps runtime permission requests made through AndPermission and shows two-button dialogs that
 * explain or revoke permissions. requestPermissions lazily creates one shared instance, starts the
 * request and returns that instance so the caller can attach a listener. Grant and denial
 * callbacks then report to one static listener, which all callers share and the latest setListener
 * replaces. The Setting used by the revoke dialog is built when that instance is first created,
 * and needsPermissionRequest is a plain check made before deciding to request.
 */
package com.solvirio.android.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.solvirio.android.ChatApplication;
import com.solvirio.android.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.List;

public class PermissionHelper {

    /**
     * Created once inside the synchronized requestPermissions; volatile so other threads see the
     * assigned instance.
     */
    private static volatile PermissionHelper instance;

    /**
     * Shared by all requests: a callback from an older request reaches whichever listener is
     * current when it fires, or none after clearListener.
     */
    private static PermissionResultListener listener;

    /**
     * 权限设置
     */
    private static Setting setting;

    //单例
    private PermissionHelper() {
        // Assigned only here, so the revoke dialog's buttons need requestPermissions to have run
        // at least once; it uses the application context, not the caller's.
        setting = AndPermission.with(ChatApplication.globalContext()).runtime().setting();
    }

    /**
     * Callers chain setListener on the returned instance; the listener is read only when a
     * callback fires, so it must be set before the answer arrives.
     */
    public static synchronized PermissionHelper requestPermissions(final Context context, final String... permissions) {
        if (null == instance) {
            instance = new PermissionHelper();
        }
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .onGranted(
                        new Action() {
                            @Override
                            public void onAction(Object data) {
                                // The library hands the permission list over as a plain Object,
                                // hence the cast.
                                handleGranted((List<String>) data);
                            }

                            public void handleGranted(List<String> data) {
                                if (null != listener) {
                                    listener.onPermissionResult(true, false);
                                }
                            }
                        }
                )
                .onDenied(
                        new Action() {
                            @Override
                            public void onAction(Object data) {
                                handleDenied((List<String>) data);
                            }

                            public void handleDenied(List<String> data) {
                                if (null != listener) {
                                    // When AndPermission reports an always-denied permission among
                                    // those requested, the result is (false, true), which
                                    // RecordPresenter answers with the revoke dialog; otherwise it
                                    // is (false, false).
                                    if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                        listener.onPermissionResult(false, true);
                                    } else {
                                        listener.onPermissionResult(false, false);
                                    }
                                }
                            }
                        }

                )
                .start();
        return instance;
    }

    /**
     * Does nothing before the first request, since no instance exists to clear through.
     */
    public static void clearListener() {
        if (null != instance) {
            instance.setListener(null);
        }
    }

    /**
     * 设置权限请求结果回调
     */
    public void setListener(PermissionResultListener resultListener) {
        // Writes the static field, so calling it on the instance affects every pending request.
        listener = resultListener;
    }

    public interface PermissionResultListener {
        void onPermissionResult(boolean result, boolean always);
    }

    /**
     * 弹出权限确认提示
     */
    public static void showPermissionDialog(final String message, FragmentManager fm, final PermissionDialogListener dialogListener) {
        // Outside taps are disabled, so the dialog closes only through its two buttons; each
        // button calls the optional listener and then dismisses.
        CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                        holder.setText(R.id.tv_content, message);
                        Button btnOk = holder.getView(R.id.btn_ok);
                        Button btnCancel = holder.getView(R.id.btn_cancel);
                        // Compares content with equals: only the exact deniedTip text switches the
                        // cancel label to the exit wording.
                        if (PermissionMessages.deniedTip.equals(message)) {//不授予此权限，您将无法正常使用此App
                            btnCancel.setText("退出");
                            btnOk.setText("授权");
                        } else {
                            btnCancel.setText("取消");
                            btnOk.setText("授权");
                        }
                        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (null != dialogListener) {
                                    dialogListener.onAuthorize();
                                }
                                dialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (null != dialogListener) {
                                    dialogListener.onCancel();
                                }
                                dialog.dismiss();
                            }
                        });
                    }

                })
                .setOutCancel(false)
                .show(fm);
    }

    /**
     * 弹出去设置界面授权的提示
     */

    public static void showRevokeDialog(final String imeiPhoneMessage, FragmentManager fm, final RevokeListener revokeListener) {
        // Any exception while building or showing the dialog is logged and swallowed, leaving the
        // caller with no dialog and no callback.
        try {
            CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        protected void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                            holder.setText(R.id.tv_content, imeiPhoneMessage);
                            Button btnOk = holder.getView(R.id.btn_ok);
                            Button btnCancel = holder.getView(R.id.btn_cancel);
                            // Only the exact imeiPhoneTip text gets the exit label on the cancel
                            // button.
                            if (PermissionMessages.imeiPhoneTip.equals(imeiPhoneMessage)) {

                                btnCancel.setText("退出");
                                btnOk.setText("去授权");
                            } else {
                                btnCancel.setText("取消");
                                btnOk.setText("去授权");
                            }
                            holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Runs the stored Setting before reporting true; the cancel
                                    // button calls setting.cancel() and reports false.
                                    setting.execute();
                                    if (null != revokeListener) {
                                        revokeListener.onRevokeResult(true);
                                    }

                                    dialog.dismiss();
                                }
                            });
                            holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    setting.cancel();
                                    if (null != revokeListener) {
                                        revokeListener.onRevokeResult(false);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }

                    })
                    .setOutCancel(false)
                    .show(fm);
        } catch (Exception e) {
            LogUtil.d("AndPermission", "error = " + e.getMessage());
        }
    }

    public interface RevokeListener {
        void onRevokeResult(boolean result);
    }

    public interface PermissionDialogListener {
        void onAuthorize();

        void onCancel();
    }

    /**
     * Returns true only on API 23 or later when the check reports the permission as not granted;
     * below 23 the result is false.
     */
    public static boolean needsPermissionRequest(Activity activity, String permission) {
        LogUtil.i("needActiveRequstPermission", "------------------------");
        //Api 大于23的需要动态申请 否则的话 安装时就申请了 运行时不需要申请
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            LogUtil.i("needActiveRequstPermission", "api 大于=23");
            LogUtil.i("needActiveRequstPermission", "permission:" + permission);
            LogUtil.i("needActiveRequstPermission", "check:" + ContextCompat.checkSelfPermission(activity, permission));
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                //是否应该显示权限说明
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {

                }
                LogUtil.i("needActiveRequstPermission", "需要动态申请");
                return true;
            }
        }
        LogUtil.i("needActiveRequstPermission", "不需要动态申请");
        return false;
    }

}
