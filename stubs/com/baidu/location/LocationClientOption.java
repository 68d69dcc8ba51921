/* Stand-in for the Baidu location SDK (com.baidu.location): the options of a LocationClient. */
package com.baidu.location;

public class LocationClientOption {
    private int scanSpan;

    /**
     * These setters are ignored here, unlike the SDK, where these options shape the fixes
     * delivered.
     */
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setAddrType(String addrType) {
    }

    public void disableCache(boolean disable) {
    }

    public void setPriority(int priority) {
    }
}
