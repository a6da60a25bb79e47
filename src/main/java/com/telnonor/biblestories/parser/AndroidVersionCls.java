package com.telnonor.biblestories.parser;

/**
 * The config's "android" block. With a current version set, an installed version code below a
 * threshold above 1 asks for an update.
 */
public class AndroidVersionCls {
    int iCurrent;
    int iThreshold;
    String strCurrentName;

    public int getiCurrent() {
        return iCurrent;
    }

    public int getiThreshold() {
        return iThreshold;
    }

    public String getStrCurrentName() {
        return strCurrentName;
    }
}
