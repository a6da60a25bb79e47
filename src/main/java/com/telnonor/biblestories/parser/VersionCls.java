/*
 * Holds the config's "android" version block (AndroidVersionCls) behind a getter and a setter.
 */
package com.telnonor.biblestories.parser;

public class VersionCls {
    AndroidVersionCls androidVersionCls;

    public AndroidVersionCls getAndroidVersionCls() {
        return androidVersionCls;
    }

    public void setAndroidVersionCls(AndroidVersionCls androidVersionCls) {
        this.androidVersionCls = androidVersionCls;
    }
}
