/*
 * Holds the OverseaKor channel's fixed package name, charging class name and version strings as
 * constants, and returns three of them through instance getters.
 */
package com.zenmelin.android.channels.Info;

public class LTBase_Channels_Info {

    private static final String PackageName = "com.zenmelin.android.channels.OverseaKor";
    private static final String ClassName = "LTBase_OverseaKor_Charging";
    public static final String CHANNELS_VER = "10521.006";
    public static final String Other_VER = "v1.0.6";

    public String getPackageName() {
        return PackageName;
    }

    public String getClassName() {
        return ClassName;
    }

    public String getChannelsVer() {
        return CHANNELS_VER;
    }
}
