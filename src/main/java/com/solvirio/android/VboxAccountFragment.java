/*
 * Drives the account settings screen: it inflates the account layout, makes this fragment the
 * click listener of each row, and opens the matching activity, dialog or popup. The avatar flow
 * goes through camera capture (request 1) or a gallery pick (request 3). Both are gated by
 * runtime-permission helpers and lead to the clip screen (request 2), whose output is decoded as a
 * check and then uploaded, and the returned image URL is stored on the current user. The
 * push-notification toggle is first set from saved preferences, then replaced by a server query,
 * and it changes only after a successful change request. currentUser and userAccount are filled
 * from the account manager's first login entry when the fragment is shown again, and logging out
 * clears saved session state before starting the login screen.
 */
package com.solvirio.android;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.app.BaseApplication;
import com.iflytek.image.BlurPostprocessor;
import com.iflytek.image.FrescoHelper;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.sunflower.entity.UserEntity;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.account.ThirdPartyAccountMgr;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.android.util.FileUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ModelHelper;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Tools;
import com.iflytek.vbox.android.util.UploadHeadImgMgr;
import com.iflytek.vbox.android.view.ToggleButton;
import com.iflytek.vbox.dialog.SetAccountNickNameDialog;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.UploadHeadImgResponse;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.CommonConfig;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.ReqBaseParam;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.solvirio.android.activity.AboutDingdongActivity;
import com.solvirio.android.data.StatsReporter;
import com.solvirio.android.login.PushManager2;
import com.solvirio.android.login.PushSwitch;
import com.solvirio.android.login.UnreadCount;
import com.solvirio.android.permission.PermissionHelper;
import com.solvirio.android.permission.PermissionMessages;
import com.solvirio.utils.ble.BluetoothLeController;
import com.zxing.qr.QrManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.droidparts.util.AppUtils;
import org.network.common.Callback.CancelledException;
import org.network.common.Callback.CommonCallback;

/**
 * initViews registers this fragment as the click listener of every tappable row, so onClick's id
 * switch is the single place where taps are dispatched.
 */
public class VboxAccountFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Inflated layout root; initViews looks up every child view through it, so it must be set
	 * before initViews runs.
	 */
	private View rootView;
	/**
	 * Recreated on each avatar tap; its click listener dismisses it through this field before
	 * acting on the pressed button.
	 */
	private HeadPickPopWindow photoPickPopup;
	/**
	 * Recreated by showQuitDialog each time; its confirm listener dismisses it through this field
	 * and then logs out.
	 */
	private DeletePopWindow quitConfirmDialog;

	private LinearLayout bindOtherAccountLayout;            //绑定其他账号
	private LinearLayout vboxManagerLayout;                 //VBOX管理
	private LinearLayout feedbackLayout;                    //意见反馈
	private LinearLayout helpLayout;                        //使用说明
	private LinearLayout aboutUsLayout;                     //关于我们
	private LinearLayout quitAccountLayout;

	private LinearLayout aboutDingdongLayout;               //关于叮咚
	private TextView dingdongVersionText;
	private LinearLayout messageNotifyLayout;               //消息提醒

	private TextView changePasswordText;                    //修改密码
	private TextView accountNameText;                       //更改昵称

	/**
	 * The notification toggle, whose displayed state is always set together with notiSwitchOn.
	 */
	private ToggleButton notiSwitch;

	private SimpleDraweeView myImageView;
	private SimpleDraweeView blurBackgroundView;
	/**
	 * Camera output target, set by createPhotoFile just before the capture intent is sent.
	 * onActivityResult reads it back under request 1 to open the clipper, so the two share it
	 * across the activity round trip.
	 */
	private File photoFile;
	private LinearLayout myMessageLayout;
	private TextView messageCountText;
	private ReqManager reqManager;
	private List<UserLoginInfo> userLoginInfoList ;         //登录用户列表
	/**
	 * Set only from the first entry of the account manager's list, by refreshUserInfo or the
	 * nickname dialog; until one of them runs it stays null and refreshHeadImage draws nothing.
	 */
	private UserLoginInfo currentUser;
	/**
	 * Shown as the account label and used by logoutAccount as the key it looks up and deletes; the
	 * nickname dialog overwrites it with the new nickname.
	 */
	private String userAccount;

	/**
	 * Holds the opposite of what the toggle shows: false while the toggle is on, true while it is
	 * off. Every place that sets the toggle also sets this, and toggleMessageSwitch reads it to
	 * pick which request to send.
	 */
	private boolean notiSwitchOn = true;

	/**
	 * Returns false for every message, so Handler falls back to its own handleMessage, which does
	 * nothing by default.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});


    /*
     * 开启推送回调
     */
    private ReqManager userPushReqManager;
    /**
     * Answers the openUserPush calls from toggleMessageSwitch. On a successful response it flips
     * the state relative to notiSwitchOn: with notiSwitchOn true (toggle off), success sets it to
     * false, turns the toggle on and saves true to preferences. A non-success result leaves
     * everything unchanged.
     */
    private ReqManager.ReqListener<NullResult> userPushListener = new ReqManager.ReqListener<NullResult>() {
        @Override
        public void onResult(ResponseEntity<NullResult> data) {
            // Dismissed first so the bar shown in toggleMessageSwitch goes away whatever the
            // response holds; the other two callbacks do the same.
            dismissProgressBar();
            if (data != null && data.isSuccess()) {
                if (notiSwitchOn) {
                    notiSwitchOn = false;
                    notiSwitch.setToggleOn();
                    ApplicationPrefsManager.getInstance().saveMessageSwitch(true);
                } else {
                    notiSwitchOn = true;
                    notiSwitch.setToggleOff();
                    ApplicationPrefsManager.getInstance().saveMessageSwitch(false);
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<NullResult> data) {
            dismissProgressBar();
            // Shows the server's own failure description; the toggle is not touched.
            ToastUtil.toast(data.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError error) {
			dismissProgressBar();
			// Goes through getStringOrEmpty because the error can arrive after the fragment is
			// detached, when getString would throw.
			ToastUtil.toast(getStringOrEmpty(R.string.request_net_error));
        }
    };

    /**
     * Renders an unread total on the badge. A positive count is shown as is, while zero, a
     * negative count or a missing result hides the badge. Failures and errors leave the badge as
     * it was.
     */
    private ReqManager.ReqListener<UnreadCount> messageCountListener = new ReqManager.ReqListener<UnreadCount>() {
        @Override
        public void onResult(ResponseEntity<UnreadCount> data) {
            if (data != null && data.Result != null) {
                int count = data.Result.unread;
                if (count > 0) {
                    messageCountText.setVisibility(View.VISIBLE);
                    messageCountText.setText(Integer.toString(count));
                } else {
                    messageCountText.setVisibility(View.GONE);
                }
            } else {
                messageCountText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFail(ResponseEntity<UnreadCount> data) {
            // 没有处理
        }

        @Override
        public void onError(VolleyError error) {
            // 没有处理
        }
    };

    /**
     * Registered with the application in initData, so badge updates can come from outside this
     * fragment. Counts above 99 are capped in the text: 7 shows as "7" and 150 as "99+"; zero or
     * less hides the badge.
     */
    private ChatApplication.MemoryTrimListener unreadCountListener = new ChatApplication.MemoryTrimListener() {

        @Override
        public void onMemoryTrim(int count) {
            if (count > 0) {
                messageCountText.setVisibility(View.VISIBLE);
                String text = (count > 99) ? "99+" : String.valueOf(count);
                messageCountText.setText(text);
            } else {
                messageCountText.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Answers the queryUserPush call made in initViews. Its result replaces the state restored
     * from preferences, using the same inverted notiSwitchOn rule, and writes the server state
     * back to preferences. A null response or result keeps the preference-based state.
     */
    private ReqManager.ReqListener<PushSwitch> pushSwitchListener = new ReqManager.ReqListener<PushSwitch>() {
        @Override
        public void onResult(ResponseEntity<PushSwitch> data) {
            if (data == null || data.Result == null) {
                return;
            }
            if (data.Result.isOpen()) {
                notiSwitchOn = false;
                notiSwitch.setToggleOn();
                ApplicationPrefsManager.getInstance().saveMessageSwitch(true);
            } else {
                notiSwitchOn = true;
                notiSwitch.setToggleOff();
                ApplicationPrefsManager.getInstance().saveMessageSwitch(false);
            }
        }

        @Override
        public void onFail(ResponseEntity<PushSwitch> data) {
            // 没有处理
        }

        @Override
        public void onError(VolleyError error) {
            // 没有处理
        }
    };

    /**
     * Set to true when the user chooses to re-authorize from the camera revoke dialog, and to
     * false just before the camera explanation dialog is shown.
     */
    private boolean cameraPermissionGranted = false;

    private ScrollView mainScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vbox_account_layout, null);
        // initViews must run before initData, because initData writes the version text into
        // dingdongVersionText, which initViews looks up.
        initViews();
        initData();

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only on becoming visible: re-checks the login type, reloads the current user from the
        // account manager and scrolls back to the top.
        if (!hidden) {
            updateChangePasswordVisibility();
            refreshUserInfo();
            mainScrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the result-code check, so the password row is re-evaluated even when the
        // launched screen was cancelled.
        updateChangePasswordVisibility();
        Activity activity = getActivity();
        // Any non-OK result, including a cancelled camera, gallery or clip screen, ends here with
        // no further action.
        if (resultCode != activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 相机上传
            case 1:
                // Request 1 is sent both by camera capture and by the bind-other-account row, so
                // this branch runs for either; it opens the clipper only when photoFile is set,
                // which createPhotoFile does before a capture.
                if (photoFile != null) {
                    //打开裁剪头像页面
                    openClipImage(Uri.fromFile(photoFile));
                }
                break;
            // 本地上传
            case 3:
                // Gallery pick: the chosen content URI goes straight to the clipper, whose result
                // comes back under request 2.
                Uri uri = data.getData();
                openClipImage(uri);
                break;
            case 2:
                //裁剪后的数据
                uri = data.getData();
                // The clip screen returns its output as the intent's data URI; without one there
                // is nothing to upload.
                if (uri == null) {
                    ToastUtil.toast("启动图片剪辑失败");
                    return;
                }
                LogUtil.d("zpp", uri.toString());
                // The URI is resolved to a file path for the upload, while the bitmap decoded from
                // the same URI only serves as a check that the clipped image is readable.
                String path = FileUtil.getRealFilePathFromUri(getActivity(), uri);
                Bitmap bitmap = loadBitmapFromUri(uri);
                if (bitmap == null || bitmap.isRecycled()) {
                    ToastUtil.toast("裁剪失败，请重试");
                    // A failed or recycled decode shows a retry toast and asks the VM for a
                    // collection, then leaves without uploading.
                    System.gc();
                    break;
                }
                // Posts the file at the resolved path; on success the server's JSON arrives as the
                // result object and is handed to onUploaded as a string.
                UploadHeadImgMgr.getInstance().startPostRequest(new File(path), new CommonCallback() {


                    @Override
                    public void onSuccess(Object result, String taskId) {
                        onUploaded((String) result, taskId);
                    }


                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // An upload failure only shows a toast; the stored head image stays as it
                        // was.
                        com.iflytek.vbox.android.util.ToastUtil.toast("上传头像失败");                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void onUploaded(String json, String taskId) {
                        LogUtil.v("zpp", "上传头像:" + json);
                        UploadHeadImgResponse response = JsonUtil.fromJson(json, UploadHeadImgResponse.class);
                        // Only the first entry of pics is used; a response that fails to parse, or
                        // has an empty array, leaves the user's head image unchanged.
                        if (response == null || response.pics.length <= 0) {
                            return;
                        }
                        // The new image URL is written to currentUser and saved through the
                        // account manager, and then both header images reload from it.
                        currentUser.setHeadImg(response.pics[0]);
                        UserAccountMgr.getInstance().addUserAccount(currentUser);
                        refreshHeadImage(false);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Decodes the image behind a content URI at full size in ARGB_8888, four bytes per pixel. On
     * OutOfMemoryError it decodes again with inSampleSize 4, so a 4000x3000 image comes back as
     * 1000x750, one sixteenth of the pixels. Returns null when the URI cannot be opened, when the
     * retry also runs out of memory, or when decoding yields nothing.
     */
    public Bitmap loadBitmapFromUri(Uri photoUri) {
        final ContentResolver contentResolver = getActivity().getContentResolver();
        InputStream in = null;
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            in = contentResolver.openInputStream(photoUri);

            // The first attempt decodes the whole image without sampling, which is where a large
            // photo can run out of memory.
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            //内存溢出时缩小采样重试
            try {
                // A stream partly consumed by the failed decode cannot be decoded again, so a
                // fresh stream is opened from the same URI.
                if (in != null) {
                    in = null;
                    in = contentResolver.openInputStream(photoUri);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // A sample size of 4 keeps every fourth pixel in each direction, so memory drops
                // to about a sixteenth of the first attempt.
                options.inSampleSize = 4;
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (OutOfMemoryError e1) {
                ToastUtil.toast("获取图片失败");
                return null;
            } finally {
                // Closed and cleared here so that the outer finally, which runs next, finds it
                // null and does not close it a second time.
                if (in != null) {
                    try {
                        in.close();
                        in = null;
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached with a null bitmap when decoding returned nothing or the retry could not reopen
        // the URI; the first FileNotFoundException returns earlier without this toast.
        if (bitmap == null) {
            ToastUtil.toast("获取图片失败");
        }
        return bitmap;
    }

    /**
     * Hands the image URI to the clip screen under request 2; a null URI starts nothing.
     */
    public void openClipImage(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ClipImageActivity.class);
            intent.setData(uri);
            startActivityForResult(intent, 2); // 启动图片裁剪
        }
    }

    /**
     * Rows are told apart by view id; ids without a case, such as the message-notify row, fall to
     * default and do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.my_image_view:
                onAvatarClick();
                break;
            case R.id.account_name:
                showNickNameDialog();
                break;

            case R.id.accout_change_password:
                Intent intent = new Intent(getActivity(),
                        ChangePassActivity.class);
                startActivity(intent);
                break;

            case R.id.accout_my_message:
                Intent m = new Intent(getActivity(), MessageCenterActivity.class);
                startActivity(m);
                break;
            case R.id.account_noti_switch: //切换开关
                toggleMessageSwitch();
                break;
            case R.id.account_bind_otheraccout:

                // Uses request code 1, the same code as camera capture, so an OK result from this
                // screen enters that branch of onActivityResult.
                startActivityForResult(new Intent(getActivity(), OtherAccountActivity.class), 1);
                break;
            case R.id.vbox_manager:
                Intent i = new Intent(getActivity(), CurrentVboxManagerActivity.class);
                startActivity(i);
                break;
            case R.id.account_us_feedback:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.account_new_help:
                Intent help = new Intent(getActivity(), VBOXHelpActivity.class);
                startActivity(help);
                break;
            case R.id.account_about_us:
                Intent about = new Intent(getActivity(), DINGDONGTeamActivity.class);
                startActivity(about);
                break;
            case R.id.account_about_dingdong:
                Intent dingdong = new Intent(getActivity(), AboutDingdongActivity.class);
                startActivity(dingdong);
                break;

            case R.id.account_quit_account:
                showQuitDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Names the capture file after the current time in milliseconds, inside the image folder of
     * external storage (for example <root>/image/1234567.jpg), so each capture gets a new name.
     */
    private void createPhotoFile() {
        photoFile = new File(ensureDirectory(Environment.getExternalStorageDirectory().getPath() + "/image/"), System
                .currentTimeMillis() + ".jpg");
    }

    /**
     * Creates the directory, with any missing parents, when it does not exist, and returns the
     * path unchanged; an empty or null path returns "" and touches nothing.
     */
    private static String ensureDirectory(final String dir) {
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        File d = new File(dir);
        if (!d.exists()) {
            d.mkdirs();
        }
        return dir;
    }

    private void onAvatarClick() {
        showPhotoPopup();
    }

    private void showQuitDialog() {
        // The confirm listener dismisses the popup before logging out, because logoutAccount goes
        // on to clear every activity.
        quitConfirmDialog = new DeletePopWindow(getActivity(), getStringOrEmpty(R.string.quit_current_account), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitConfirmDialog.dismiss();
                logoutAccount();
            }
        });
        Drawable drawable = getResources().getDrawable(
                R.drawable.quit_call_bg);
        quitConfirmDialog.setDeleteBackground(drawable);
        quitConfirmDialog.showAtLocation(
                (View) getActivity().findViewById(R.id.accout_main_sr), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void showPhotoPopup() {
        // Dismisses the popup first, then branches on the pressed button: "pick" goes through the
        // storage permission check, "take" through the camera probe.
        photoPickPopup = new HeadPickPopWindow(getActivity(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        photoPickPopup.dismiss();
                        switch (v.getId()) {
                            case R.id.btn_pick_photo:
                                checkStorageAndPick();
                                break;
                            case R.id.btn_take_photo:
                                // A camera that cannot be opened is treated as missing permission,
                                // so the permission request runs in place of the capture.
                                if (!isCameraAvailable()) {
                                    requestCameraPermission();
                                    return;
                                }
                                createPhotoFile();
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Tools.getUri turns photoFile into the URI the camera app writes
                                // to; the result comes back under request 1.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Tools.getUri(getContext(), photoFile));
                                startActivityForResult(intent, 1);
                                break;
                            default:
                                break;
                        }
                    }
                });
        photoPickPopup.showAtLocation((View) getActivity().findViewById(R.id.accout_main_sr),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Requests CAMERA and, on grant, starts the same capture as the popup. A refusal marked as
     * permanent shows a revoke dialog. An ordinary refusal shows an explanation dialog whose
     * authorize button calls this method again, so the request repeats until the user grants or
     * cancels.
     */
    private void requestCameraPermission() {
        LogUtil.i("btn_pick_photo", "requestWriteExternalStorage");

        PermissionHelper
                .requestPermissions(getContext(), Manifest.permission.CAMERA)
                .setListener(new PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onPermissionResult(boolean isGranted,
                                                   boolean hasAlwaysDenied) {
                        LogUtil.i("btn_pick_photo", " requestCameraonPermission:"
                                + isGranted);
                        LogUtil.d("AndPermission", "isGranted = " + isGranted + "  hasAlwaysDenied = " + hasAlwaysDenied);
                        if (isGranted) { // 授权成功
                            createPhotoFile();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Tools.getUri(getContext(), photoFile));
                            startActivityForResult(intent, 1);
                            LogUtil.d("AndPermission", "0");
                        } else {
                            if (hasAlwaysDenied) { // 若用户拒绝了权限，并且勾选了不再提示(不再询问)
                                LogUtil.d("AndPermission", "1");
                                PermissionHelper.showRevokeDialog(PermissionMessages.cameraAvatarTip, getChildFragmentManager(), new PermissionHelper.RevokeListener() {
                                    @Override
                                    public void onRevokeResult(boolean continueAuth) {
                                        LogUtil.d("AndPermission", "2");
                                        if (!continueAuth) {    //false取消     true:重新授权
                                            LogUtil.d("AndPermission", "3");
                                        } else {
                                            cameraPermissionGranted = true;
                                            LogUtil.d("AndPermission", "4");
                                        }
                                    }
                                });
                            } else {
                                LogUtil.d("AndPermission", "5");
                                cameraPermissionGranted = false;
                                PermissionHelper.showPermissionDialog(PermissionMessages.cameraPhotoTip, getChildFragmentManager(), new PermissionHelper.PermissionDialogListener() {
                                    @Override
                                    public void onAuthorize() {
                                        requestCameraPermission();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                            }
                        }
                    }
                });
    }

    private void  openGallery(){
        Intent intent;
        if (!ModelHelper.isNexus()) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
        }

        startActivityForResult(intent, 3);
    }

    /**
     * Opens the gallery directly when READ_EXTERNAL_STORAGE needs no request. Otherwise it
     * requests the permission, opens the gallery on grant, and shows the same revoke or
     * explanation dialogs as the camera path, with "authorize" re-running this check.
     */
    private void checkStorageAndPick() {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if(!PermissionHelper.needsPermissionRequest(getActivity(),permission)){
            openGallery();
        }else {
            PermissionHelper.requestPermissions(getContext(),
                    permission).setListener(
                    new PermissionHelper.PermissionResultListener() {
                        @Override
                        public void onPermissionResult(boolean isGranted,
                                                       boolean hasAlwaysDenied) {
                            LogUtil.d("AndPermission", "isGranted = " + isGranted + "  hasAlwaysDenied = " + hasAlwaysDenied);
                            if (isGranted) { // 授权成功
                                openGallery();
                                LogUtil.d("AndPermission", "0");
                            } else {
                                if (hasAlwaysDenied) { // 若用户拒绝了权限，并且勾选了不再提示(不再询问)
                                    LogUtil.d("AndPermission", "1");
                                    PermissionHelper.showRevokeDialog(PermissionMessages.avatarStorageRepeatTip, getChildFragmentManager(), new PermissionHelper.RevokeListener() {
                                        @Override
                                        public void onRevokeResult(boolean continueAuth) {
                                            LogUtil.d("AndPermission", "2");
                                            if (!continueAuth) {    //false取消     true:重新授权
                                                LogUtil.d("AndPermission", "3");
                                            } else {
                                                LogUtil.d("AndPermission", "4");
                                            }
                                        }
                                    });
                                } else {
                                    LogUtil.d("AndPermission", "5");
                                    PermissionHelper.showPermissionDialog(PermissionMessages.avatarStorageTip, getChildFragmentManager(), new PermissionHelper.PermissionDialogListener() {
                                        @Override
                                        public void onAuthorize() {
                                            checkStorageAndPick();
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                                }
                            }
                        }
                    });
        }

    }

    private void logoutAccount() {
        // The account record is looked up before its login entry is deleted, and the stats report
        // is sent only when a record was found.
        UserLoginInfo accountUser = UserAccountMgr.getInstance().getAccountUser(userAccount);
        UserAccountMgr.getInstance().deleteUserLogin(userAccount);

        if (accountUser != null) {
            StatsReporter.getInstance().reportAccountEdit(getActivity(),"2",accountUser.getPin(),"1","");
        }

        PushManager2.getInstance().bindPushDid("2");
        Intent intent = new Intent(getActivity(),
                PhoneAndJDLoginNewActivity.class);
        intent.putExtra("login_type", "phone");
        startActivity(intent);
        // Static flags tell the main and login activities about the switch before clearAllActivity
        // closes the activity stack; the login screen was started just before.
        VBOXMainActivity.sIsAlive = false;

        PhoneAndJDLoginNewActivity.created = true;

        BaseApplication.getAppInstance().clearAllActivity();
        CloudCmdManager.getInstance().setDstIdInfo("");

        // The analytics logout carries only the login type, "0" for a phone login and "1"
        // otherwise, with mail, id and number blanked.
        UserEntity userEntity = new UserEntity();
        if (ApplicationPrefsManager.getInstance().getIsPhoneLogin()) {
            userEntity.setUtype("0");
        } else {
            userEntity.setUtype("1");
        }
        userEntity.setuMail("");
        userEntity.setuId("");
        userEntity.setUNumber("");

        FlowerCollector.bindUser(getContext(), FlowerCollector.UserState.Logout, userEntity);


        // Per-account preferences are blanked so the next login starts from empty values.
        ApplicationPrefsManager.getInstance().saveCallState(false);
        ApplicationPrefsManager.getInstance().saveBindPhone("");
        ApplicationPrefsManager.getInstance().saveQQInfo("");
        ApplicationPrefsManager.getInstance().saveQQVip("");
        ApplicationPrefsManager.getInstance().saveXwMappId("");

        LogUtil.e("===========", "====================VboxAccountFragment====================NotifyBlueHeadsetPause");
        // Playback is stopped and its cached data dropped, so nothing from the old account keeps
        // playing.
        ExoCachePlayerController.getInstance().stopAndClearData();

        // Bluetooth state is reset, its receiver and listeners are released, and the linked and
        // effective headset flags are cleared.
        BluetoothLeController.getInstance().reset();
        BlueConnectController.getInstance ().unRegisterReceiver();
        BlueConnectController.getInstance ().mIsLinkBlueHeadset = false;
        BlueConnectController.getInstance ().mIsEffective = false;
        ApplicationPrefsManager.getInstance().saveQuitIsBlueHeadset(false);
        // Request parameters are rebuilt with empty values so later requests no longer carry the
        // old account's values.
        ReqBaseParam.getInstanceAndUpdate("","");
        ApplicationPrefsManager.getInstance().saveBlueHeadsetDevice("");
        BlueConnectController.getInstance ().clearListener();
        QueryVboxDeviceInfoMgr.getInstance().clearListener();

        CommonConfig commonConfig = CommonConfig.globalInstance();
        // After its listeners are cleared, the device-info manager is set back to the app id from
        // the global config.
        QueryVboxDeviceInfoMgr.getInstance().setAppid(commonConfig.getAppId());

        //切换账号操作，清除特征码自动认证标记
        ApplicationPrefsManager.getInstance().saveIdentification("", false);
    }

    /**
     * 判断相机是否可用
     *
     * @return
     */
    private boolean isCameraAvailable() {
        // Probes the camera by opening it and attaching a preview surface from a throwaway
        // SurfaceView; a null camera or any exception gives false. The camera is released in
        // finally, and the return also sits in finally.
        Camera camera = null;
        boolean isAvailable = true;
        SurfaceView sfView = new SurfaceView(getActivity());
        try {
            camera = Camera.open();
            if (camera != null) {
                camera.setPreviewDisplay(sfView.getHolder());
            } else {
                isAvailable = false;
                // A null camera is turned into an exception so the catch handles it the same way
                // as a failed open.
                throw new IOException();
            }
        } catch (Exception e) {
            isAvailable = false;
        } finally {
            if (camera != null) {
                camera.release();
            }
            return isAvailable;
        }
    }

    /**
     * Branches on notiSwitchOn. While the toggle shows on (notiSwitchOn false), a confirmation
     * dialog comes first and its commit sends openUserPush with "2". While it shows off, the
     * request with "1" goes out at once. In both cases the toggle changes only in userPushListener
     * after a successful reply.
     */
    private void toggleMessageSwitch() {
        //单击消息提示
        if (!notiSwitchOn) {
            VboxTipDialog dialog = new VboxTipDialog(getActivity());
            dialog.addListener(new VboxTipDialog.ResetDialogListener() {
                @Override
                public void clickCommit() {
                    showProgressBar(0);
                    userPushReqManager.openUserPush("2", userPushListener);
                }
                @Override
                public void clickCancel() {
                    return;
                }
            });
            dialog.show();
            dialog.initData(getStringOrEmpty(R.string.close_noti_tip),getStringOrEmpty(R.string.submit),getStringOrEmpty(R.string.cancel));
        } else {
            showProgressBar(0);
            userPushReqManager.openUserPush("1", userPushListener);
        }
    }


    /**
     * Called after initViews; it also hooks unreadCountListener into the application so badge
     * updates can arrive while the fragment is alive.
     */
    private void initData() {
        //初始化 QrManager
        QrManager.init(getActivity().getApplication());
        reqManager = new ReqManager();

        refreshHeadImage(true);
        app.setMemoryListener(unreadCountListener);

        String versionName = AppUtils.getVersionName(getActivity(),false);
        dingdongVersionText.setText("V"+versionName);
    }

    /**
     * Draws both header images from the same URL: a copy passed through BlurPostprocessor as the
     * background, and a fading-in avatar. With no current user nothing is loaded.
     */
    private void refreshHeadImage(boolean isloadBlur) {
        if (currentUser != null) {
            String headImg = currentUser.getHeadImg();
            BlurPostprocessor blurPostprocessor = new BlurPostprocessor(getContext(), 25);
            FrescoHelper.disPlayBlurImg(blurBackgroundView, headImg, blurPostprocessor);
            FrescoHelper.disPlayFadeImg(headImg, myImageView);
        }
    }

    /**
     * Looks up each view, registers this fragment as its click listener, sends the server query
     * for the push state, and sets the toggle from preferences so it shows a value before the
     * reply arrives.
     */
    private void initViews() {
        mainScrollView = (ScrollView) rootView.findViewById(R.id.accout_main_sr);


        //my_image
        myImageView = (SimpleDraweeView) rootView.findViewById(R.id.my_image_view);
        myImageView.setOnClickListener(this);
        blurBackgroundView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_blur_bg);

        //accountName
        accountNameText = (TextView) rootView.findViewById(R.id.account_name);
        // userAccount is still null on first creation, so the label starts empty until
        // refreshUserInfo runs.
        accountNameText.setText(userAccount);
        accountNameText.setOnClickListener(this);

        //myMessage
        myMessageLayout = (LinearLayout) rootView
                .findViewById(R.id.accout_my_message);
        myMessageLayout.setOnClickListener(this);
        messageCountText = (TextView) rootView.findViewById(R.id.message_count);




        //消息提醒开关
        messageNotifyLayout = (LinearLayout) rootView.findViewById(R.id.accout_message_notify);
        messageNotifyLayout.setOnClickListener(this);



        //绑定其他账户
        bindOtherAccountLayout = (LinearLayout) rootView
                .findViewById(R.id.account_bind_otheraccout);
        bindOtherAccountLayout.setOnClickListener(this);

        //vboxManager
        vboxManagerLayout = (LinearLayout) rootView
                .findViewById(R.id.vbox_manager);
        vboxManagerLayout.setOnClickListener(this);


        //修改密码
        changePasswordText = (TextView) rootView
                .findViewById(R.id.accout_change_password);
        changePasswordText.setOnClickListener(this);


        //意见反馈
        feedbackLayout = (LinearLayout) rootView
                .findViewById(R.id.account_us_feedback);
        feedbackLayout.setOnClickListener(this);


        //使用说明
        helpLayout = (LinearLayout) rootView
                .findViewById(R.id.account_new_help);
        helpLayout.setOnClickListener(this);


        //关于我们
        aboutUsLayout = (LinearLayout) rootView
                .findViewById(R.id.account_about_us);
        aboutUsLayout.setOnClickListener(this);



        //退出账号
        quitAccountLayout = (LinearLayout) rootView.findViewById(R.id.account_quit_account);
        quitAccountLayout.setOnClickListener(this);


        //开关控件
        notiSwitch = (ToggleButton) rootView.findViewById(R.id.account_noti_switch);
        notiSwitch.setOnClickListener(this);
        //开启推送初始化
        userPushReqManager = new ReqManager();
        // The query is sent before the preference-based state is applied; its later reply, handled
        // by pushSwitchListener, replaces that state.
        userPushReqManager.queryUserPush(pushSwitchListener);
        //根据SP变量设置初始状态
        if (ApplicationPrefsManager.getInstance().getMessageSwitch()) {
            notiSwitch.toggleOn();
            notiSwitchOn = false;
        } else {
            notiSwitch.toggleOff();
            notiSwitchOn = true;
        }
        updateChangePasswordVisibility();


        //关于叮咚
        aboutDingdongLayout = (LinearLayout) rootView.findViewById(R.id.account_about_dingdong);
        aboutDingdongLayout.setOnClickListener(this);


        //叮咚版本
        dingdongVersionText = (TextView) rootView.findViewById(R.id.tv_dingdong_version);
    }

    /**
     * Takes the first login entry as the current user; an empty or null list keeps the previous
     * user and account, and the label and images are redrawn in either case.
     */
    private void refreshUserInfo() {
        userLoginInfoList = UserAccountMgr.getInstance().getUserLoginInfoList();
        if(userLoginInfoList != null && !userLoginInfoList.isEmpty()){
            currentUser = userLoginInfoList.get(0);
            userAccount = currentUser.getUserAccount();
        }
        accountNameText.setText(userAccount);
        refreshHeadImage(true);
    }



    /**
     * The change-password row is shown only for phone logins and hidden for every other login
     * type.
     */
    private void updateChangePasswordVisibility() {
        if (ThirdPartyAccountMgr.getInstance().isPhoneLogin()) {
            changePasswordText.setVisibility(View.VISIBLE);
        } else {
            changePasswordText.setVisibility(View.GONE);
        }
    }

    /**
     * getString needs the fragment to be attached, so callbacks that may arrive after detach get
     * "" instead.
     */
    private String getStringOrEmpty(int resId) {
        return isAdded() ? getString(resId) : "";
    }

    /**
     * Opens the nickname editor prefilled with the current label. On success the new nickname
     * replaces userAccount, the label and the first login entry's account, which is then saved;
     * logoutAccount later looks the account up by this new value.
     */
    private void showNickNameDialog() {
        SetAccountNickNameDialog setAccountNickNameDialog = new SetAccountNickNameDialog(getActivity(), accountNameText.getText().toString());
        setAccountNickNameDialog.setAccountNickListener(new SetAccountNickNameDialog.IAccountNickDialogListener() {
            @Override
            public void setSuccess(String nickName) {
                userAccount = nickName;
                ToastUtil.toast(R.string.set_nickname_success);

                accountNameText.setText(nickName);
                userLoginInfoList = UserAccountMgr.getInstance().getUserLoginInfoList();
                if(userLoginInfoList != null && !userLoginInfoList.isEmpty()){
                    currentUser = userLoginInfoList.get(0);
                    currentUser.setUserAccount(userAccount);
                    UserAccountMgr.getInstance().addUserAccount(currentUser);
                }
            }
        });
        setAccountNickNameDialog.show();
        setAccountNickNameDialog.setCanceledOnTouchOutside(true);

        // The not-focusable and alt-focusable-IM flags are cleared so the dialog's text field can
        // take focus and receive keyboard input, and the soft input is asked to show when the
        // window gains focus.
        setAccountNickNameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setAccountNickNameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        // Toggles the keyboard, so whether it ends up shown depends on its state when the dialog
        // opens.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

    }
}
