/*
 * Renders one third-party account row, showing a logo, a name, a bound-or-unbound icon and a
 * status text, and turns taps on its state button into bind or unbind callbacks. The XML
 * constructors first inflate the row and look up its child views (initView), then read the
 * ThirdAccount styleable attributes (getAttribute), then paint the row (initData). That order
 * matters because initData uses both the views and the attribute values. After that,
 * setAccountState repaints the row, and onClick uses the account type and the current state to
 * choose a single callback on the BindThirdAccount listener.
 */
package com.iflytek.vbox.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvirio.android.AppStyleables;
import com.solvirio.android.R;

@SuppressLint("NewApi")
public class BindThirdItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept so that initData can resolve the status strings. It is set in initView, so initData
     * must not run before initView.
     */
    private Context mContext;
    private ImageView mAccountLogo;
    private TextView mAccountName;
    private ImageView mAccountStateImg;
    private TextView mAccountStateTv;
    private LinearLayout mAccountStateBtn;
    /**
     * Drawable resource ids for the logo: the checked one is shown while bound, the default one
     * while unbound. Both stay 0 if the attribute is absent.
     */
    private int mCheckedLogo;
    private int mDefaultLogo;
    /**
     * Integer code that selects which bind/unBind pair onClick calls. Code 5 also changes the
     * bound status text in initData.
     */
    private int mAccountType;
    private String mAccountText = "";

    /** is account binded **/
    private boolean mAccountState;

    /**
     * Both XML constructors follow the same order. initView must come first, because getAttribute
     * only fills fields and initData writes into the views that initView found.
     */
    public BindThirdItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.Styleable.ThirdAccount);
        getAttribute(a);
        initData();
    }

    public BindThirdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.Styleable.ThirdAccount);
        getAttribute(a);
        initData();
    }

    /**
     * This constructor only inflates the row. Type, logos and text keep their defaults (0, 0, "")
     * until some code sets them, and nothing is painted until setAccountState triggers initData.
     */
    public BindThirdItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * onClick calls this listener without checking it, so it has to be set before the state button
     * can be tapped.
     */
    public void setBindThirdAccountListener(BindThirdAccount listener) {
        this.mBindThirdAccountListener = listener;
    }

    BindThirdAccount mBindThirdAccountListener;

    /**
     * Holds one bind/unBind pair per account kind. The row calls exactly one method per tap: the
     * pair is chosen by mAccountType and the half by mAccountState.
     */
    public static interface BindThirdAccount {
        void bindPhone();

        void unBindPhone();

        void bindWX();

        void unBindWX();

        void bindQQ();

        void unBindQQ();

        void bindXL();

        void unBindXL();

        void bindJD();

        void unBindJD();

        void bindMidea();

        void unBindMidea();
        
        void bindMiband();

        void unBindMiband();
        
        void bindMiHome();

        void unBindMiHome();
        
        void bindBroadLink();

        void unBindBroadLink();
        
        void bindBosch();

        void unBindBosch();
        
        void bindYaoKan();

        void unBindYaoKan();
        
        void bindKohler();

        void unBindKohler();
    }

    public boolean isAccountState() {
        return mAccountState;
    }

    /**
     * Repaints right away through initData. It only changes what is shown and does not call the
     * listener.
     */
    public void setAccountState(boolean accountState) {
        this.mAccountState = accountState;
        initData();
    }

    @Override
    public void onClick(View v) {
        // A bound row asks to unbind and an unbound row asks to bind. For example, type 5 with
        // mAccountState false calls bindPhone(). Codes 10, 12, 13, 14 and any other code without a
        // case fall to default, so the tap does nothing.
        switch (mAccountType) {
        case 1:
            if (mAccountState) {
                mBindThirdAccountListener.unBindWX();
            } else {
                mBindThirdAccountListener.bindWX();
            }
            break;

        case 2:
            if (mAccountState) {
                mBindThirdAccountListener.unBindXL();
            } else {
                mBindThirdAccountListener.bindXL();
            }
            break;

        case 3:
            if (mAccountState) {
                mBindThirdAccountListener.unBindQQ();
            } else {
                mBindThirdAccountListener.bindQQ();
            }
            break;

        case 4:
            if (mAccountState) {
                mBindThirdAccountListener.unBindJD();
            } else {
                mBindThirdAccountListener.bindJD();
            }
            break;

        case 5:
            if (mAccountState) {
                mBindThirdAccountListener.unBindPhone();
            } else {
                mBindThirdAccountListener.bindPhone();
            }
            break;

        case 6:
            if (mAccountState) {
            	mBindThirdAccountListener.unBindMidea();
            } else {
            	mBindThirdAccountListener.bindMidea();
            }
            break;
        case 7:
            if (mAccountState) {
            	mBindThirdAccountListener.unBindMiband();
            } else {
            	mBindThirdAccountListener.bindMiband();
            }
            break;
        case 8:
            if (mAccountState) {
            	mBindThirdAccountListener.unBindMiHome();
            } else {
            	mBindThirdAccountListener.bindMiHome();
            }
            break;
        case 11:
            if (mAccountState) {
            	mBindThirdAccountListener.unBindBroadLink();
            } else {
            	mBindThirdAccountListener.bindBroadLink();
            }
            break;
        case 9:
            if (mAccountState) {
            	mBindThirdAccountListener.unBindBosch();
            } else {
            	mBindThirdAccountListener.bindBosch();
            }
            break;
        case 16:
            if (mAccountState) {
            	mBindThirdAccountListener.unBindYaoKan();
            } else {
            	mBindThirdAccountListener.bindYaoKan();
            }
            break;
        case 15:
            if (mAccountState) {
            	mBindThirdAccountListener.unBindKohler();
            } else {
            	mBindThirdAccountListener.bindKohler();
            }
            break;
        default:
            break;
        }
    }

    /**
     * getIndex only returns attributes that were actually set in XML, so unset ones keep their
     * field defaults. Each case value is the attribute's index in the styleable array, and each
     * branch reads that same index back.
     */
    private void getAttribute(TypedArray a) {

        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
            case 0:
                mCheckedLogo = a.getResourceId(0, 0);
                break;

            case 1:
                mDefaultLogo = a.getResourceId(1, 0);
                break;

            case 2:
                mAccountText = a.getString(2);
                break;

            case 3:
                mAccountType = a.getInt(3, 0);
                break;

            case 4:
                mAccountState = a.getBoolean(4, false);
                break;

            default:
                break;
            }
        }
        // Returns the TypedArray to the system. The constructors do not use it after this call.
        a.recycle();
    }

    private void initView(Context context) {

        mContext = context;

        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        // The findViewById lookups below depend on those ids existing in that layout.
        inflate(context, R.layout.vbox_bind_third_account_item, this);

        mAccountLogo = (ImageView) findViewById(R.id.account_logo);

        mAccountName = (TextView) findViewById(R.id.account_name);

        mAccountStateImg = (ImageView) findViewById(R.id.account_state_img);

        mAccountStateTv = (TextView) findViewById(R.id.account_state_tv);

        mAccountStateBtn = (LinearLayout) findViewById(R.id.account_state_btn);

        // Only the state button is clickable, not the whole row.
        mAccountStateBtn.setOnClickListener(this);
    }

    /**
     * The state picks the logo, the state icon and the status text together, so the three always
     * match.
     */
    private void initData() {
        String llStateHasBindedStr = mContext.getString(R.string.have_binded);
        String llStateIsBindingStr = mContext.getString(R.string.is_binding);
        String haveChangeingStr = mContext.getString(R.string.is_changeing);

        // initialize state
        if (mAccountState) {
            // binded
            mAccountLogo.setBackgroundResource(mCheckedLogo);
            mAccountStateImg.setBackgroundResource(R.drawable.ac_binded);
            // The String comparison has the same effect as mAccountType == 5. That type (the Phone
            // pair) shows the is_changeing text when bound instead of have_binded.
            if ("5".equals(String.valueOf(mAccountType))) {
            	mAccountStateTv.setText(haveChangeingStr);
			} else {
				mAccountStateTv.setText(llStateHasBindedStr);
			}
        } else {
            mAccountLogo.setBackgroundResource(mDefaultLogo);
            mAccountStateImg.setBackgroundResource(R.drawable.ac_binding);
            mAccountStateTv.setText(llStateIsBindingStr);
        }

        // The name is set whatever the state, from the attribute or "" by default.
        mAccountName.setText(mAccountText);
    }
}
