package com.telnonor.biblestories.parser;

/**
 * The config's "android" block. A threshold above 1 with a current version set asks for an update.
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
