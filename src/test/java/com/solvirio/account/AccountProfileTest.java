/*
 * Tests the account tab VboxAccountFragment: editing the nickname, cropping and uploading a head
 * picture, and signing out. accountTab signs a new user up with the back end and registers it with
 * UserAccountMgr and ApplicationPrefsManager. It then sets up the Bluetooth controller and hosts
 * the fragment in a bare FragmentActivity. Results are checked in the back end's store, in
 * UserAccountMgr's saved list and in what the screens show or start.
 */
package com.solvirio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.ClipImageActivity;
import com.solvirio.android.PhoneAndJDLoginNewActivity;
import com.solvirio.android.R;
import com.solvirio.android.VboxAccountFragment;
import com.solvirio.utils.ble.BluetoothLeController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The account tab: nickname, head picture (cropped, then uploaded) and signing out. */
public class AccountProfileTest extends AccountTestSupport {
    /** A 2x1 PNG. */
    private static final String PICTURE = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAIAAAB7QOjdAAAADUlEQVR4nGP4zwAE/wEHAAH/4iOeWQAAAABJRU5ErkJggg==";

    /** Signs a new phone user in and shows the account tab, as the main screen does when it is chosen. */
    private VboxAccountFragment accountTab() throws Exception {
        // The phone serves as both the shown and the sign-in account, and the head image starts
        // empty.
        String phone = newPhone();
        UserLoginInfo user = new UserLoginInfo();
        user.setUserAccount(phone);
        user.setLoginAccount(phone);
        user.setHeadImg("");
        // signUp already saves the user id; it is saved again below, after the account is added to
        // UserAccountMgr.
        user.setUserId(signUp(phone, "secret1"));
        UserAccountMgr.getInstance().addUserAccount(user);
        ApplicationPrefsManager.getInstance().setUserId(user.getUserId());
        // The main screen, which shows this tab, sets up the Bluetooth controller that signing out resets.
        BluetoothLeController.getInstance().init(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VboxAccountFragment tab = new VboxAccountFragment();
        // commitNow attaches the fragment synchronously, so getView is usable once this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.onHiddenChanged(false);
        return tab;
    }

    private static File picture() throws Exception {
        // The file sits in the app's cache directory and is rewritten on every call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(Base64.decode(PICTURE, Base64.DEFAULT));
        out.close();
        return file;
    }

    @Test
    public void nicknameIsSavedOnTheBackEndAndShown() throws Exception {
        VboxAccountFragment tab = accountTab();
        tab.getView().findViewById(R.id.account_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.set_nickname_edit)).setText("New Name");
        dialog.findViewById(R.id.set_nickname_save_commit).performClick();
        waitFor("the saved nickname", () -> "NewName".contentEquals(((TextView) tab.getView().findViewById(R.id.account_name)).getText()));
        assertEquals("NewName", backend.store.account(userId()).nickname);
        UserAccountMgr.getInstance().getLoginUser();
        assertEquals("NewName", UserAccountMgr.getInstance().getUserLoginInfoList().get(0).getUserAccount());
    }

    @Test
    public void croppedHeadPictureIsUploadedAndKept() throws Exception {
        // The crop screen gets the picked file's URI as its data and, once confirmed, returns the
        // cropped file's URI with RESULT_OK.
        ClipImageActivity clip = open(ClipImageActivity.class, new Intent().setData(Uri.fromFile(picture())));
        tap(clip, R.id.clip_image_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        Uri cropped = shadowOf(clip).getResultIntent().getData();
        // A non-empty file shows the crop actually wrote an image.
        assertTrue(new File(cropped.getPath()).length() > 0);

        VboxAccountFragment tab = accountTab();
        // The cropped URI is handed to the tab as a picture result; the upload starts from there.
        tab.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(cropped));
        // The upload shows first in the back end's store; the address stored there must then
        // become the local account's head image.
        waitFor("the head picture", () -> backend.store.account(userId()).imgurl != null);
        String address = backend.store.account(userId()).imgurl;
        waitFor("the kept head picture", () -> address.equals(UserAccountMgr.getInstance().getUserLoginInfoList().get(0).getHeadImg()));
    }

    @Test
    public void signingOutForgetsTheUserAndOpensSignIn() throws Exception {
        VboxAccountFragment tab = accountTab();
        String phone = UserAccountMgr.getInstance().getUserLoginInfoList().get(0).getUserAccount();
        tab.getView().findViewById(R.id.account_quit_account).performClick();
        // The sign-out confirmation is a PopupWindow, found as the latest one the application's
        // shadow saw.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.pop_delete).performClick();
        idle();
        Intent next = nextScreen();
        assertEquals(PhoneAndJDLoginNewActivity.class.getName(), next.getComponent().getClassName());
        // Signing out opens the phone sign-in with login_type phone, removes the account from
        // UserAccountMgr and empties the saved identification.
        assertEquals("phone", next.getStringExtra("login_type"));
        UserAccountMgr.getInstance().getLoginUser();
        assertEquals(null, UserAccountMgr.getInstance().getAccountUser(phone));
        assertEquals("", ApplicationPrefsManager.getInstance().getIdentification(false));
    }
}
