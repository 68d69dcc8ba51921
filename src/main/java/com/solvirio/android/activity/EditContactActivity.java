/*
 * Lets the user add, edit or delete a contact through server requests. An intent flag picks one of
 * two forms: a plain name and phone form, or a "captain" form that also carries a photo. onCreate
 * finds the views, then loadIntentData reads the contact and the flag, picks the form and fills it
 * in. onClick reads the visible form's fields and routes them to addContact, updateContact or
 * deleteContact. In captain mode a photo comes from the gallery or the camera, passes through
 * ClipImageActivity, and the cropped file in croppedImagePath is uploaded only after a successful
 * edit. A successful add, delete or plain edit closes the screen with RESULT_OK and a "result"
 * extra of true.
 */
package com.solvirio.android.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.android.util.FileUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ModelHelper;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UploadHeadImgMgr;
import com.iflytek.vbox.embedded.cloudcmd.UploadHeadImgResponse;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.response.EditLinkManResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.LinkManInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.TelPhoneInfo;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.ClipImageActivity;
import com.solvirio.android.HeadPickPopWindow;
import com.solvirio.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑联系人（增加添加联系人）
 */
public class EditContactActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView deleteButton;

    // 添加、编辑灵珑联系人相关变量
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView editOrAddButton;
    private LinearLayout normalContactLayout;

    // 添加、编辑领航联系人相关变量
    private EditText captainNameEdit;
    private EditText captainPhoneEdit;
    private LinearLayout captainContactLayout;
    private SimpleDraweeView contactImage;
    private TextView addPhotoButton;
    private TextView editPhotoButton;
    private TextView captainSaveButton;
    private RelativeLayout photoLayout;

    // 编辑的是哪个联系人
    private LinkManInfo contact;

    /**
     * Read from the "captain_flag" extra. It decides which pair of EditTexts onClick reads and
     * whether bindCaptainInputWatcher swaps in the captain form.
     */
    private boolean captainMode = false;

    /**
     * Rebuilt on every showPhotoPopup call. Its own click listener dismisses it before acting on
     * the choice.
     */
    private HeadPickPopWindow photoPopup;

    // tmp拍照图片保存路径
    private File photoFile;

    /**
     * File-system path of the last cropped photo, set in onActivityResult. Empty or null means no
     * new photo: updateContact then skips the upload, and the captain save treats an otherwise
     * unchanged contact as needing no request.
     */
    private String croppedImagePath;

    /**
     * Request codes shared by showPhotoPopup, startCrop and onActivityResult. Camera and gallery
     * results both lead into a crop request, and only the crop result changes the shown photo.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CROP = 2;
    private static final int REQUEST_GALLERY = 3;

    /**
     * Created in loadIntentData, so every add, edit and delete call depends on onCreate having run
     * first.
     */
    private ReqManager reqManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before loadIntentData, because loadIntentData writes into the views
        // that initViews looks up.
        setContentView(R.layout.activity_edit_contact);
        initViews();
        loadIntentData();
    }

    /**
     * Both forms are looked up whatever the mode; which one is visible is decided later by
     * loadIntentData and bindCaptainInputWatcher. This activity is the click listener for back,
     * delete, both save buttons and the three photo controls.
     */
    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_base_title);

        deleteButton = (TextView) findViewById(R.id.tv_delete);
        deleteButton.setOnClickListener(this);
        normalContactLayout = (LinearLayout) findViewById(R.id.afanty_contact_layout);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        photoLayout = (RelativeLayout) findViewById(R.id.rl_img);

        editOrAddButton = (TextView) findViewById(R.id.tv_edit_or_add);
        editOrAddButton.setOnClickListener(this);
        captainContactLayout = (LinearLayout) findViewById(R.id.captain_contact_layout);
        contactImage = (SimpleDraweeView) findViewById(R.id.contact_img);
        addPhotoButton = (TextView) findViewById(R.id.tv_add_photo);
        addPhotoButton.setOnClickListener(this);
        editPhotoButton = (TextView) findViewById(R.id.tv_edit_photo);
        editPhotoButton.setOnClickListener(this);
        captainNameEdit = (EditText) findViewById(R.id.et_captain_name);
        captainPhoneEdit = (EditText) findViewById(R.id.et_captain_phone);
        contactImage.setOnClickListener(this);
        captainSaveButton = (TextView) findViewById(R.id.tv_captain_save);
        captainSaveButton.setOnClickListener(this);
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        // A null contact means the screen adds a new entry. Otherwise the fields are filled from
        // the contact's name and the first item of telNum, so an edited contact must carry at
        // least one phone entry.
        contact = (LinkManInfo) intent.getSerializableExtra("contactInfo");
        captainMode = intent.getBooleanExtra("captain_flag", false);
        reqManager = new ReqManager();
        if (captainMode) {
            // The watcher is bound before the fields are filled in below. The setText calls
            // therefore fire it, and an existing contact opens with save already enabled.
            bindCaptainInputWatcher();
            // 领航员联系人
            if (contact == null) {
                // 新建联系人
                titleView.setText(getString(R.string.new_contact));
                deleteButton.setVisibility(View.GONE);
                photoLayout.setVisibility(View.GONE);
            } else {
                // 编辑联系人
                titleView.setText(getString(R.string.dingdong_call_edit_contact));
                deleteButton.setVisibility(View.VISIBLE);
                photoLayout.setVisibility(View.VISIBLE);
                String name = contact.name;
                // Only the first phone number is shown and edited; updateContact also changes only
                // that first entry. The cursor is placed at the end of each filled field.
                String phoneNum = contact.telNum.get(0).getTelno();
                captainNameEdit.setText(name);
                if (!TextUtils.isEmpty(name)) {
                    captainNameEdit.setSelection(name.length());
                }
                captainPhoneEdit.setText(phoneNum);
                if (!TextUtils.isEmpty(phoneNum)) {
                    captainPhoneEdit.setSelection(phoneNum.length());
                }

                String photo = contact.photo;
                // With a stored photo URL the add-photo prompt is hidden and the image is loaded
                // from it. Without one the prompt stays over the empty image view.
                if (!TextUtils.isEmpty(photo)) {
                    addPhotoButton.setVisibility(View.GONE);
                    FrescoHelper.disPlayNormalImg(contactImage, Uri.parse(photo));
                }
            }

        } else {
            // 流量联系人
            if (contact == null) {
                // 新建联系人
                titleView.setText(R.string.add_contact);
                deleteButton.setVisibility(View.GONE);
                // The plain form's button shows the add label for a new contact. In edit mode it
                // keeps the text from the layout.
                editOrAddButton.setText(R.string.add_contact);
            } else {
                // 编辑联系人
                String name = contact.name;
                String phoneNum = contact.telNum.get(0).getTelno();
                nameEdit.setText(name);
                phoneEdit.setText(phoneNum);
                nameEdit.setSelection(name.length());
                phoneEdit.setSelection(phoneNum.length());
            }
        }
    }

    /**
     * No-op TextWatcher, so anonymous subclasses override only the callback they need, as
     * bindCaptainInputWatcher does with afterTextChanged.
     */
    static class EmptyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Shows the captain form, hides the plain one, and starts save disabled. One watcher shared by
     * both fields re-checks both lengths after any edit, so save is enabled only while both are
     * non-empty. For example, typing a name alone leaves it disabled, and one digit of phone then
     * enables it.
     */
    private void bindCaptainInputWatcher() {
        normalContactLayout.setVisibility(View.GONE);
        captainContactLayout.setVisibility(View.VISIBLE);
        captainSaveButton.setEnabled(false);
        EmptyTextWatcher watcher = new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (captainNameEdit.length() > 0 && captainPhoneEdit.length() > 0) {
                    // The background changes together with the enabled state, so the button looks
                    // disabled whenever it cannot be pressed.
                    captainSaveButton.setBackgroundResource(R.drawable.login_btn_enable_selector);
                    captainSaveButton.setEnabled(true);
                } else {
                    captainSaveButton.setBackgroundResource(R.drawable.captain_save_bg);
                    captainSaveButton.setEnabled(false);
                }
            }
        };

        captainNameEdit.addTextChangedListener(watcher);
        captainPhoneEdit.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        // Both values are read and trimmed from the visible form before dispatching on the view
        // id, so every branch below sees the same input.
        String contactName;
        String phoneNum;
        if (captainMode) {
            contactName = captainNameEdit.getText().toString().trim();
            phoneNum = captainPhoneEdit.getText().toString().trim();
        } else {
            contactName = nameEdit.getText().toString().trim();
            phoneNum = phoneEdit.getText().toString().trim();
        }
        switch (v.getId()) {
        // 返回
            case R.id.iv_back:
                finish();
                break;
            // 删除流量联系人
            case R.id.tv_delete:
                deleteContact();
                break;
            // 编辑或新增流量联系人
            case R.id.tv_edit_or_add:
                // Adding needs both trimmed fields non-empty; otherwise a toast asks for them.
                if (contact == null) {// 新建联系人
                    if (!TextUtils.isEmpty(contactName) && !TextUtils.isEmpty(phoneNum)) {
                        addContact(contactName, phoneNum);
                    } else {
                        ToastUtil.toast(getString(R.string.input_name_number));
                    }
                } else {
                    // In an edit with an empty field nothing happens. With both filled, values
                    // equal to the stored name and first number just close the screen; any
                    // difference goes to updateContact.
                    if (!TextUtils.isEmpty(contactName) && !TextUtils.isEmpty(phoneNum)) {
                        if (contact.name.equals(contactName)
                                && contact.telNum.get(0).getTelno().equals(phoneNum)) {
                            // 没有编辑数据，不执行上传操作
                            finish();
                        } else {
                            updateContact(contactName, phoneNum);
                        }

                    }
                }
                break;
            // All three photo controls open the same picker popup.
            case R.id.contact_img:
            case R.id.tv_add_photo:
            case R.id.tv_edit_photo:
                showPhotoPopup(v);
                break;
            // The captain save button is enabled only while both fields have text, so this branch
            // repeats no emptiness check.
            case R.id.tv_captain_save:
                LogUtil.d("gys", "contactName = " + contactName + "    phoneNum = " + phoneNum);
                if (contact == null) {// 新建联系人
                    addContact(contactName, phoneNum);
                    break;
                }
                // A captain edit counts as unchanged only when the name, the first number and the
                // absence of a new cropped photo all hold. A new photo alone still calls
                // updateContact, which uploads it after the edit succeeds.
                if (contact.name.equals(contactName)
                        && contact.telNum.get(0).getTelno().equals(phoneNum) && TextUtils.isEmpty(croppedImagePath)) {
                    // 没有编辑数据，不执行上传操作
                    finish();
                } else {
                    updateContact(contactName, phoneNum);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The gallery choice uses ACTION_PICK on the external images store, or ACTION_GET_CONTENT with
     * an image type when ModelHelper.isNexus() is true. The camera choice first probes the camera,
     * then asks a camera app to write into a fresh file.
     */
    private void showPhotoPopup(View parent) {
        photoPopup = new HeadPickPopWindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
                switch (v.getId()) {
                    case R.id.btn_pick_photo:
                        Intent getImageByalbum;
                        if (!ModelHelper.isNexus()) {
                            getImageByalbum = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        } else {
                            getImageByalbum = new Intent(Intent.ACTION_GET_CONTENT, null);
                            getImageByalbum.setType("image/*");
                        }
                        startActivityForResult(getImageByalbum, REQUEST_GALLERY);
                        break;
                    case R.id.btn_take_photo:
                        if (!isCameraAvailable()) {
                            ToastUtil.toast(getString(R.string.start_camera_failed));
                            break;
                        }

                        final Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 指定拍照图片保存的Uri
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, createCameraOutputUri());
                        startActivityForResult(openCameraIntent, REQUEST_CAMERA);

                        break;
                }
            }
        });
        photoPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, including a cancelled camera, gallery or
        // crop.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    if (photoFile != null) {
                        // Cropping starts from a file Uri of photoFile, the same file the camera
                        // was told to write.
                        startCrop(Uri.fromFile(photoFile));
                    }
                    break;
                case REQUEST_CROP:
                    Uri uri = data.getData();
                    if (uri == null) {
                        ToastUtil.toast("启动图片剪辑失败");
                        return;
                    }
                    LogUtil.d("zpp", uri.toString());
                    croppedImagePath = FileUtil.getRealFilePathFromUri(this, uri);
                    if (!TextUtils.isEmpty(croppedImagePath)) {
                        addPhotoButton.setVisibility(View.GONE);
                        FrescoHelper.disPlayNormalImg(contactImage, Uri.parse("file://" + croppedImagePath));
                    }
                    LogUtil.d("gys", "cropImagePath = " + croppedImagePath);

                    // This decode only checks that the cropped image can be read; the bitmap is
                    // not kept. A failure shows a toast, but croppedImagePath stays as set above.
                    Bitmap bm = decodeUriBitmap(uri);
                    if (null == bm || bm.isRecycled()) {
                        ToastUtil.toast("裁剪失败，请重试");
                        System.gc();
                        return;
                    }
                    break;
                case REQUEST_GALLERY:
                    // The gallery's returned Uri goes straight to cropping; startCrop drops a null
                    // one.
                    startCrop(data.getData());
                    break;
            }
        }
    }

    // 根据Uri获取Bitmap对象
    public Bitmap decodeUriBitmap(Uri uri) {
        // Decodes in full ARGB_8888 first. If that runs out of memory, it reopens the Uri and
        // decodes with inSampleSize 4, so a 4000x3000 image becomes 1000x750, one sixteenth of the
        // pixels. A missing file on the first pass returns null with no toast. A second
        // OutOfMemoryError, or any other null result, shows a toast.
        Bitmap bitmap = null;
        InputStream in = null;
        ContentResolver resolver = getContentResolver();
        boolean outOfMemory = false;
        try {
            // 构建解码参数
            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            mOptions.inPurgeable = true;
            mOptions.inInputShareable = true;
            // 获取输入流
            in = resolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, mOptions);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemory = true;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (outOfMemory) {
            // 图片太大，申请不到空间时按1/4采样重新解码
            in = null;
            try {
                in = resolver.openInputStream(uri);
                BitmapFactory.Options mOptions = new BitmapFactory.Options();
                mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                mOptions.inPurgeable = true;
                mOptions.inInputShareable = true;
                mOptions.inSampleSize = 4;
                bitmap = BitmapFactory.decodeStream(in, null, mOptions);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                bitmap = null;
            } catch (OutOfMemoryError outOfMemoryError) {
                ToastUtil.toast("获取图片失败");
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (bitmap == null) {
            ToastUtil.toast("获取图片失败");
        }

        return bitmap;
    }

    public void startCrop(Uri uri) {
        // A null Uri, such as a gallery result with no data, is dropped with no message. Otherwise
        // the Uri goes to ClipImageActivity as intent data, and its answer returns under
        // REQUEST_CROP.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CROP);
    }

    private boolean isCameraAvailable() {
        // Probes the camera by opening the default camera and attaching a throwaway SurfaceView as
        // its preview target. Every path releases a camera it opened, so the camera app launched
        // next can open it. Any Exception, including the IOException thrown for a null camera,
        // gives false.
        boolean canUse = true;
        Camera camera = null;
        SurfaceView surfaceView = new SurfaceView(this);
        try {
            camera = Camera.open();
            if (camera == null) {
                canUse = false;
                throw new IOException();
            }
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            return false;
        } catch (Throwable e) {
            if (camera != null) {
                camera.release();
            }
            return canUse;
        }
        camera.release();
        return canUse;
    }

    private Uri createCameraOutputUri() {
        createImageFile();
        Uri outPutUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outPutUri = FileProvider.getUriForFile(getApplication(), "com.solvirio.android.fileProvider", photoFile);
        } else {
            outPutUri = Uri.fromFile(photoFile);
        }
        return outPutUri;
    }

    private void createImageFile() {
        // The file name is the current time in milliseconds, e.g. 1500000000000.jpg, under an
        // image folder on external storage. Only the folder is created here; the camera app writes
        // the file itself.
        File cachePath = new File(ensureDirectory(Environment.getExternalStorageDirectory().getPath() + "/Solvirio/image/"));
        photoFile = new File(cachePath, System.currentTimeMillis() + ".jpg");
    }

    private static String ensureDirectory(String dirPath) {
        // Returns the input path after creating any missing folders, or an empty string for an
        // empty input. The result of mkdirs is not used.
        String resultPath = "";
        if (!TextUtils.isEmpty(dirPath)) {
            File dirFoder = new File(dirPath);
            if (dirFoder.exists() == false) {
                dirFoder.mkdirs();
            }
            resultPath = dirPath;
        }
        return resultPath;
    }

    /**
     * 添加流量联系人
     * @param contactName 联系人姓名
     * @param phoneNum 联系人电话
     */
    private void addContact(String contactName, String phoneNum) {
        // Wraps the name and a single phone entry into one-element lists, the shape addLinkMan
        // takes. Success shows a toast, sets RESULT_OK with result true and finishes. A failure
        // shows the server's description when there is one; a network error does nothing and the
        // screen stays open.
        List<LinkManInfo> mNewLinkMan = new ArrayList<LinkManInfo>();
        List<TelPhoneInfo> vTelNum = new ArrayList<TelPhoneInfo>();
        vTelNum.add(new TelPhoneInfo(phoneNum, "null", "", ""));
        mNewLinkMan.add(new LinkManInfo(contactName, vTelNum, ""));

        reqManager.addLinkMan(mNewLinkMan, new ReqListener<EditLinkManResponse>() {
            @Override
            public void onResult(ResponseEntity<EditLinkManResponse> response) {
                if (response != null && response.isSuccess()) {
                    ToastUtil.toast(R.string.dingdong_call_add_success);
                    Intent intent = new Intent();
                    intent.putExtra("result", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFail(ResponseEntity<EditLinkManResponse> response) {
                if (response != null && response.hasReturnDes()) {
                    ToastUtil.toast(response.Base.Returndesc);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * 上传联系人头像
     */
    private void uploadContactImage(String contactId) {
        // The waiting dialog is dismissed on success and on error. The response string is parsed
        // as UploadHeadImgResponse.
        showWaitingDialog(0);
        UploadHeadImgMgr.getInstance().uploadContactImg(contactId, new File(croppedImagePath),
                new org.network.common.Callback.CommonCallback() {
                    @Override
                    public void onSuccess(Object result, String message) {
                        handleUploadResponse((String) result, message);
                    }

                    @Override
                    public void onCancelled(org.network.common.Callback.CancelledException cancelledException) {
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtil.toast("上传头像失败");
                        LogUtil.v("gys", "上传头像失败 错误 onError:" + ex.getMessage());
                        dismissWaitingDialog();
                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleUploadResponse(String result, String message) {
                        dismissWaitingDialog();
                        LogUtil.v("gys", "上传头像:" + result);
                        UploadHeadImgResponse uploadHead = JsonUtil.fromJson(result,
                                UploadHeadImgResponse.class);
                        // At least one entry in pics counts as a successful upload and returns
                        // RESULT_OK. An unparsable reply or an empty pics array closes the screen
                        // without setting a result, even though the contact edit itself already
                        // succeeded.
                        if (uploadHead != null && uploadHead.pics.length > 0) {
                            Intent intent = new Intent();
                            intent.putExtra("result", true);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            finish();
                            return;
                        }
                    }
                });
    }

    /**
     * 删除流量联系人
     */
    private void deleteContact() {
        // Deletes by the contact's uid. The delete button is visible only when an existing contact
        // was passed in. Success returns RESULT_OK with result true, a failure shows the server's
        // description, and a network error is ignored.
        String contactId = contact.getUid();
        reqManager.delLinkMan(contactId, new ReqListener<NullResult>() {
            @Override
            public void onResult(ResponseEntity<NullResult> response) {
                if (response != null && response.isSuccess()) {
                    ToastUtil.toast(getString(R.string.delete_successfully));
                    Intent intent = new Intent();
                    intent.putExtra("result", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFail(ResponseEntity<NullResult> response) {
                if (response != null && response.hasReturnDes()) {
                    ToastUtil.toast(response.Base.Returndesc);
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * 更新已有流量联系人
     * @param contactName 联系人姓名
     * @param phoneNum 联系人电话
     */
    private void updateContact(String contactName, String phoneNum) {
        // The shared contact object is changed before the request and restored when the request
        // fails, so a second save still compares against the server copy.
        final String oldName = contact.name;
        final String oldTelNo = contact.telNum.get(0).getTelno();
        // The edited values go into the same contact object that is then passed to editLinkMan, so
        // the request carries the new name and first number.
        contact.setName(contactName);
        contact.telNum.get(0).setmTelNo(phoneNum);

        // In captain mode with a new cropped photo, success hands off to uploadContactImage with
        // the contact's uid, and the upload decides how the screen closes. Otherwise success shows
        // a toast and returns RESULT_OK.
        reqManager.editLinkMan(contact, new ReqListener<EditLinkManResponse>() {

            @Override
            public void onResult(ResponseEntity<EditLinkManResponse> response) {
                if (response != null && response.isSuccess()) {
                    if (captainMode) {
                        if (!TextUtils.isEmpty(croppedImagePath)) {
                            uploadContactImage(contact.uid);
                        } else {
                            ToastUtil.toast("修改成功");
                            Intent intent = new Intent();
                            intent.putExtra("result", true);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        ToastUtil.toast("修改成功");
                        Intent intent = new Intent();
                        intent.putExtra("result", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                } else {
                    // A response that arrives but does not report success is rolled back the same
                    // way as onFail and onError. The user can then retry against the unchanged
                    // stored values.
                    restoreContact(oldName, oldTelNo);
                    ToastUtil.toast("操作失败，请稍后重试！");
                }
            }

            @Override
            public void onFail(ResponseEntity<EditLinkManResponse> response) {
                restoreContact(oldName, oldTelNo);
                if (response != null && response.Base != null
                        && response.Base.Returndesc != null) {
                    ToastUtil.toast(response.Base.Returndesc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                restoreContact(oldName, oldTelNo);
                ToastUtil.toast("操作失败，请稍后重试！");
            }

        });
    }

    /**
     * Writes back the name and first phone number that updateContact saved. These are the only two
     * fields it changes, so restoring them returns contact to its state before the request.
     */
    private void restoreContact(String name, String telNo) {
        contact.setName(name);
        contact.telNum.get(0).setmTelNo(telNo);
    }
}
