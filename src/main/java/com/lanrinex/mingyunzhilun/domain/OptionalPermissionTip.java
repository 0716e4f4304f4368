package com.lanrinex.mingyunzhilun.domain;

/**
 * Texts of the dialog shown when a permission is refused for good.
 */
public class OptionalPermissionTip {
    public String mTitle;
    public String mMsg;
    public String mSettingBtnStr;
    public String mCancelBtnStr;
}
