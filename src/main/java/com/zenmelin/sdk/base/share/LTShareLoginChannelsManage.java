package com.zenmelin.sdk.base.share;

/**
 * The SDK's share-login modules, signed out on logout. This build has none: its third-party
 * logins belong to the channel.
 */
public class LTShareLoginChannelsManage {
    private static final LTShareLoginChannelsManage instance = new LTShareLoginChannelsManage();

    public static LTShareLoginChannelsManage getInstance() {
        return instance;
    }

    public void Logout() {
    }
}
