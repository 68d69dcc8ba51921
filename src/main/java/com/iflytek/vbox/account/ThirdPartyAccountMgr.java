/*
 * Keeps the user's bound accounts in memory and in preferences as a JSON list. The constructor
 * loads the list once for the shared instance. Every change goes through setList or remove, which
 * keep mPhoneProfile pointing at the phone entry, and save then rewrites the whole list.
 * addUserProfile keeps one entry per opentype, and setPhoneBindSuccess adds the phone account
 * before telling each registered bind listener.
 */
package com.iflytek.vbox.account;

import com.google.gson.reflect.TypeToken;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts bound to the signed-in user (phone, QQ, JD...), one per opentype, kept as JSON in
 * ApplicationPrefsManager; screens waiting for a phone bind are told when it succeeds.
 */
public class ThirdPartyAccountMgr {
    /** opentype of a phone account. */
    private static final String TYPE_PHONE = "5";

    public interface BindSuccessListener {
        void phoneBindSuccess(UserProfile userProfile);
    }

    private static ThirdPartyAccountMgr instance;

    /** The bound phone account, or null. */
    public UserProfile mPhoneProfile;

    private List<UserProfile> mAccounts;
    private final List<BindSuccessListener> mBindListeners = new ArrayList<BindSuccessListener>();

    public static synchronized ThirdPartyAccountMgr getInstance() {
        if (instance == null) {
            instance = new ThirdPartyAccountMgr();
        }
        return instance;
    }

    private ThirdPartyAccountMgr() {
        List<UserProfile> stored = null;
        String json = ApplicationPrefsManager.getInstance().getThirdBindJsonStr();
        if (StringUtil.isNotBlank(json)) {
            try {
                stored = JsonUtil.fromJson(json, new TypeToken<List<UserProfile>>() {
                });
            } catch (Exception e) {
                // An unreadable list counts as no bound accounts.
            }
        }
        // A null result falls back to an empty mutable list, so later add and remove calls work.
        setList(stored == null ? new ArrayList<UserProfile>() : stored);
    }

    /** Replaces the bound accounts with those the server sent. */
    public void setThirdAccount(List<UserProfile> profiles) {
        // The list is copied, so later changes to the caller's list don't reach the stored
        // accounts; a null argument throws here.
        setList(new ArrayList<UserProfile>(profiles));
        save();
    }

    public List<UserProfile> getThirdAccountList() {
        // Returns the live list, not a copy: changes made through it skip both save and the
        // mPhoneProfile update.
        return mAccounts;
    }

    /** Adds the account, replacing a bound account of the same opentype. */
    public void addUserProfile(UserProfile profile) {
        if (profile == null) {
            return;
        }
        // Only the first entry whose opentype matches, ignoring case, is removed; the new profile
        // is then appended at the end.
        remove(profile.opentype);
        mAccounts.add(profile);
        // This phone test is an exact comparison, unlike the case-insensitive removal above.
        if (TYPE_PHONE.equals(profile.opentype)) {
            mPhoneProfile = profile;
        }
        save();
    }

    /** Removes the account of that opentype and returns the type the screen clears. */
    public String removeAccount(String type) {
        if (remove(type)) {
            save();
        }
        // The type is returned whether or not an account matched; save runs only when one did.
        return type;
    }

    public boolean isContainUserProfileBytype(String opentype) {
        for (UserProfile profile : mAccounts) {
            if (StringUtil.equalsIgnoreCase(profile.opentype, opentype)) {
                return true;
            }
        }
        return false;
    }

    public boolean isContainPhoneBind() {
        return mPhoneProfile != null;
    }

    /** Whether the current user signed in with a phone number. */
    public boolean isPhoneLogin() {
        return ApplicationPrefsManager.getInstance().getIsPhoneLogin();
    }

    /** Records the newly bound phone and tells the waiting screens. */
    public void setPhoneBindSuccess(UserProfile profile) {
        addUserProfile(profile);
        // Listeners run on the caller's thread, over a copy of the list so one may remove itself
        // during its call.
        for (BindSuccessListener listener : new ArrayList<BindSuccessListener>(mBindListeners)) {
            listener.phoneBindSuccess(profile);
        }
    }

    public void addBindListener(BindSuccessListener listener) {
        if (!mBindListeners.contains(listener)) {
            mBindListeners.add(listener);
        }
    }

    public void removeBindListener(BindSuccessListener listener) {
        mBindListeners.remove(listener);
    }

    /**
     * The given list itself is stored; when it holds several phone entries, the last one wins.
     */
    private void setList(List<UserProfile> profiles) {
        mAccounts = profiles;
        mPhoneProfile = null;
        for (UserProfile profile : profiles) {
            if (TYPE_PHONE.equals(profile.opentype)) {
                mPhoneProfile = profile;
            }
        }
    }

    private boolean remove(String opentype) {
        for (int i = 0; i < mAccounts.size(); i++) {
            if (StringUtil.equalsIgnoreCase(mAccounts.get(i).opentype, opentype)) {
                // Identity comparison: only removing the exact object that mPhoneProfile holds
                // resets it.
                if (mAccounts.remove(i) == mPhoneProfile) {
                    mPhoneProfile = null;
                }
                return true;
            }
        }
        return false;
    }

    private void save() {
        ApplicationPrefsManager.getInstance().saveThirdBindJsonStr(JsonUtil.toJson(mAccounts));
    }
}
