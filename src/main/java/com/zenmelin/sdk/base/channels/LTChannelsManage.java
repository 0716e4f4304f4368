package com.zenmelin.sdk.base.channels;

import com.zenmelin.android.channels.Info.LTBase_Channels_Info;
import com.zenmelin.sdk.base.Listener.LTBaseExtendListener;

import java.util.HashMap;

/**
 * Holds the channel of this build, which LTBase_Channels_Info names, and forwards calls to it.
 */
public class LTChannelsManage {
    private static LTChannelsManage instance;
    private LTChannelsBaseInterface mChannel;

    public static synchronized LTChannelsManage getInstance() {
        if (instance == null) {
            instance = new LTChannelsManage();
        }
        return instance;
    }

    /** Creates the channel by name and starts it; the channel reports its own InitSuccess. */
    public void Init() throws ReflectiveOperationException {
        LTBase_Channels_Info info = new LTBase_Channels_Info();
        mChannel = (LTChannelsBaseInterface) Class.forName(info.getPackageName() + "." + info.getClassName())
                .getDeclaredConstructor().newInstance();
        mChannel.Init();
    }

    public LTChannelsBaseInterface getChannel() {
        return mChannel;
    }

    public String Channel_Extend(String funName, HashMap<String, Object> map, LTBaseExtendListener listener) {
        return mChannel.Channel_Extend(funName, map, listener);
    }

    public String Channel_Extend(String... parametersArray) {
        return mChannel.Channel_Extend(parametersArray);
    }
}
