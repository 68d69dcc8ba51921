/*
 * Sits between WmReceiver and the app listener and reassembles decoded payloads into one message.
 * Each payload is wrapped in a DataPackage, and a valid one is kept only when its index equals the
 * number already held, so packages must arrive in order from 0. After each accepted package the
 * content of all held packages is joined and passed on, and the list is cleared once the last
 * package arrives. Start, stop and error events are forwarded unchanged.
 */
package com.iflytek.utils.soundwavetransfer;

import com.iflytek.utils.soundwavetransfer.WmReceiver.IWmReceiverListener;

import java.util.ArrayList;

public class WmReceiverManager implements
        WmReceiver.IWmReceiverListener {

    private WmReceiver mWmReceiver;
    private ArrayList<DataPackage> mDataPkgList = new ArrayList<DataPackage>();
    private boolean mMonoModel;
    private IWmReceiverListener mListener;

    public WmReceiverManager(boolean isMonoModel) {
        mMonoModel = isMonoModel;
    }

    public boolean start() {
        if (mWmReceiver == null) {
            mWmReceiver = new WmReceiver();
        }
        mWmReceiver.setListener(this);
        // init runs on every start because WmReceiver.stop releases the recorder.
        boolean result = mWmReceiver.init(mMonoModel);
        if (result) {
            mWmReceiver.start();
            // Partial data from an earlier session is dropped only when the start succeeds.
            mDataPkgList.clear();
        }
        return result;
    }

    public boolean isRecording() {
        return mWmReceiver != null ? mWmReceiver.isRecording() : false;
    }

    public boolean stop() {
        return mWmReceiver != null ? mWmReceiver.stop() : false;
    }

    public void setListener(IWmReceiverListener l) {
        mListener = l;
    }

    private void notifyData(int freq, boolean isOver) {
        int totalLength = 0;
        for (DataPackage pkg : mDataPkgList) {
            totalLength += pkg.getContentLength();
        }
        // The data is cumulative: with packages holding 10 and 5 content bytes, the first call
        // delivers 10 bytes and the second delivers 15.
        byte[] data = new byte[totalLength];
        int copyedLen = 0;
        for (DataPackage pkg : mDataPkgList) {
            byte[] pkgData = pkg.getContent();
            System.arraycopy(pkgData, 0, data, copyedLen, pkg.getContentLength());
            copyedLen += pkg.getContentLength();
        }
        if (isOver) {
            mDataPkgList.clear();
        }
        mListener.onWmReceiveData(freq, data, isOver);
    }

    @Override
    public void onWmReceiveStart() {
        mListener.onWmReceiveStart();
    }

    @Override
    public void onWmReceiveData(int freq, byte[] data, boolean isOver) {
        DataPackage pkg = new DataPackage(data);
        if (pkg.isParseValid()) {
            // Index 0 is accepted only into an empty list; a package that repeats or skips an
            // index is ignored without any callback.
            if (pkg.getPkgIndex() == mDataPkgList.size()) {
                mDataPkgList.add(pkg);
                notifyData(freq, pkg.isTheLastPkg());
            }
        } else {
            // A payload that fails parsing is handed on raw as verify-fail data.
            mListener.onWmReceiveVerifyFailData(freq, data, isOver);
        }
    }

    @Override
    public void onWmReceiveVerifyFailData(int freq, byte[] data, boolean isOver) {

    }

    @Override
    public void onWmReceiveError(int errCode) {
        mListener.onWmReceiveError(errCode);
    }

    @Override
    public void onWmReceiveStop() {
        mListener.onWmReceiveStop();
    }
}
