/*
 * Lazily created singleton that relays an address choice, tagged with an ADDRESS_TYPE, to
 * registered listeners. It also holds the latest POI search results for other code to read.
 * setSelectAddress posts delivery to a handler bound to the application's main looper, so
 * listeners run on the main thread whatever thread calls it. The POI list is stored by reference
 * with no locking.
 */
package com.iflytek.vbox.android.util;

import android.os.Handler;

import com.baidu.mapapi.search.core.PoiInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.LocationPoiInfo;
import com.solvirio.android.ChatApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectAddressMgr
{

    public enum ADDRESS_TYPE {
        HOME, COMPANY, VBOXADD, CHOOSE
    }

    private static SelectAddressMgr mInstance = null;

    public static synchronized SelectAddressMgr getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new SelectAddressMgr();
        }
        return mInstance;
    }

    private SelectAddressMgr()
    {

    }

    private List<SelectAddressListener> mListeners;
    private List<PoiInfo> mPoiInfos;
    /**
     * The handler is bound to the main looper when the singleton is constructed, so the first
     * getInstance call needs the application context to be available.
     */
    private Handler mHandler = new Handler(ChatApplication.globalContext().getMainLooper());

    /**
     * 添加地址改变的监听
     */
    public void addListener(SelectAddressListener listener)
    {
        // The list is created on the first add. Calling removeListener before any add does
        // nothing.
        if (mListeners == null)
        {
            mListeners = new ArrayList<SelectAddressListener>();
        }
        // Adding the same listener twice keeps a single entry, so that listener gets one callback
        // per selection.
        if (!mListeners.contains(listener))
        {
            synchronized (mListeners)
            {
                mListeners.add(listener);
            }
        }
    }

    /**
     * 移除地址改变的监听
     */
    public void removeListener(SelectAddressListener listener)
    {
        if (mListeners == null)
        {
            return;
        }
        synchronized (mListeners)
        {
            mListeners.remove(listener);
        }
    }


    // 地址位置改变
    public void setSelectAddress(final ADDRESS_TYPE type, final LocationPoiInfo poiInfo)
    {
        // Posting defers delivery until after this method returns. A listener removed before the
        // runnable runs is not called, because the copy is taken inside run.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mListeners != null)
                {
                    synchronized (mListeners)
                    {
                        // Iterating a copy taken under the list lock lets a listener add or
                        // remove listeners from inside selectAdd without disturbing the loop.
                        Iterator<SelectAddressMgr.SelectAddressListener> it = new ArrayList<SelectAddressListener>(mListeners).iterator();
                        while (it.hasNext())
                        {
                            SelectAddressMgr.SelectAddressListener listener = it.next();
                            listener.selectAdd(type, poiInfo);
                        }
                    }
                }
            }
        });
    }

    /*
     * 设置搜索的地址列表
     * */
    public void setPoiInfos(List<PoiInfo> poiInfos)
    {
        // Keeps the caller's list itself, so changes the caller makes later show through
        // getPoiInfos. The value is null until first set.
        mPoiInfos = poiInfos;
    }

    public List<PoiInfo> getPoiInfos()
    {
        return mPoiInfos;
    }

    public interface SelectAddressListener
    {
        void selectAdd(final ADDRESS_TYPE type, final LocationPoiInfo poiInfo);
    }
}
