/*
 * Detaches the presenter and drops the stored callback first, so nothing calls back into a view
 * after detaching.
 */
package com.solvirio.android.fragment.presenter;

import com.solvirio.android.call.mvp.BaseCallPresenter;

public class FragmentPresenter extends BaseCallPresenter {

    protected Callback callback;

    protected FragmentPresenter() {
        super(null, null);
    }

    @Override
    public Object onDetach(Object object) {
        callback = null;
        return super.onDetach(object);
    }

}
