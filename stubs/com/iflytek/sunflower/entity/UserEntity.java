/* Stand-in for the iFlytek analytics SDK's user record (see FlowerCollector): fields only. */
package com.iflytek.sunflower.entity;

public class UserEntity {
    public String uType;
    public String uId;
    public String uMail;
    public String uName;
    public String uNumber;

    public void setUtype(String uType) {
        this.uType = uType;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public void setuMail(String uMail) {
        this.uMail = uMail;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public void setUNumber(String uNumber) {
        this.uNumber = uNumber;
    }
}
