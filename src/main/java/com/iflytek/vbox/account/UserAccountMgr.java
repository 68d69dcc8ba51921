/*
 * Caches the stored login list in mUserLoginInfoList, parsing it from preferences on first use and
 * after getLoginUser clears the cache. Changes go through listForChange, which yields the cached
 * list or a new empty one. removeAccount and save then follow, and save replaces the cache and
 * rewrites the preference. A parse failure leaves the cache null, so every later read parses the
 * stored text again until a change overwrites it. getLoginUser reports to the single listener set
 * by addListener.
 */
package com.iflytek.vbox.account;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts signed in on this phone, newest first: the first is the current user. The list is
 * kept as JSON in ApplicationPrefsManager.
 */
public class UserAccountMgr {

    /** Told the stored accounts once getLoginUser has read them, or that they could not be read. */
    public interface DecodeListener {
        void decodeFailed();

        void userInfoList(List<UserLoginInfo> userLoginInfoList);
    }

    private static UserAccountMgr instance;

    /** Set when a web page started the app; VBOXMainActivity then opens mHtmlStartAppURL. */
    public boolean mIsHtmlStartApp = false;
    public String mHtmlStartAppURL;

    private List<UserLoginInfo> mUserLoginInfoList;
    /**
     * Holds only one listener; addListener replaces the previous one.
     */
    private DecodeListener mListener;

    public static synchronized UserAccountMgr getInstance() {
        if (instance == null) {
            instance = new UserAccountMgr();
        }
        return instance;
    }

    public void addListener(DecodeListener listener) {
        mListener = listener;
    }

    public void removeListener() {
        mListener = null;
    }

    /** Reads the stored accounts and reports them to the listener. */
    public void getLoginUser() {
        // Clearing the cache forces getUserLoginInfoList to read and parse the stored text again.
        mUserLoginInfoList = null;
        List<UserLoginInfo> list = getUserLoginInfoList();
        // The read happens even with no listener, so the cache is refilled anyway.
        if (mListener == null) {
            return;
        }
        if (list == null) {
            mListener.decodeFailed();
        } else {
            mListener.userInfoList(list);
        }
    }

    /** The stored accounts, newest first; null when the stored text can't be read. */
    public List<UserLoginInfo> getUserLoginInfoList() {
        if (mUserLoginInfoList == null) {
            String json = ApplicationPrefsManager.getInstance().getUserLoginJsonStr();
            if (StringUtil.isBlank(json)) {
                // Blank text means no accounts yet, giving an empty list rather than a failure.
                mUserLoginInfoList = new ArrayList<UserLoginInfo>();
            } else {
                try {
                    mUserLoginInfoList = JsonUtil.fromJson(json, new TypeToken<List<UserLoginInfo>>() {
                    });
                } catch (Exception e) {
                    mUserLoginInfoList = null;
                }
            }
        }
        return mUserLoginInfoList;
    }

    /** Puts the account first, replacing an earlier entry of the same account name. */
    public void addUserAccount(UserLoginInfo user) {
        if (user == null) {
            return;
        }
        // When the stored text can't be parsed, the change starts from an empty list, and save
        // then overwrites that text, dropping the old accounts.
        List<UserLoginInfo> list = listForChange();
        removeAccount(list, user.getUserAccount());
        // Index 0 makes this account the current user; for example, adding B to [A, B, C] removes
        // B and gives [B, A, C].
        list.add(0, user);
        save(list);
    }

    public UserLoginInfo getAccountUser(String userAccount) {
        List<UserLoginInfo> list = getUserLoginInfoList();
        if (list != null) {
            for (UserLoginInfo user : list) {
                // TextUtils.equals treats two nulls as equal, so a null name matches an entry
                // without an account name.
                if (TextUtils.equals(user.getUserAccount(), userAccount)) {
                    return user;
                }
            }
        }
        return null;
    }

    public void deleteUserLogin(String userAccount) {
        List<UserLoginInfo> list = listForChange();
        if (removeAccount(list, userAccount)) {
            save(list);
        }
    }

    private List<UserLoginInfo> listForChange() {
        List<UserLoginInfo> list = getUserLoginInfoList();
        return list == null ? new ArrayList<UserLoginInfo>() : list;
    }

    private static boolean removeAccount(List<UserLoginInfo> list, String userAccount) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getUserAccount(), userAccount)) {
                // Only the first match is removed; the loop stops there.
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    private void save(List<UserLoginInfo> list) {
        // The cache becomes the list just written, which is the same list earlier
        // getUserLoginInfoList callers may hold.
        mUserLoginInfoList = list;
        ApplicationPrefsManager.getInstance().saveUserLoginJsonStr(JsonUtil.toJson(list));
    }
}
