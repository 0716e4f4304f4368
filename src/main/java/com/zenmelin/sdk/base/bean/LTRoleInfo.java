package com.zenmelin.sdk.base.bean;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The game's role, kept as the JSON that the role report sends. The send type says what happened:
 * register (role created), login (entered the game) or change (level up).
 */
public class LTRoleInfo {
    public static final int LTROLE_SENDTYPE_REGISTER = 2;
    public static final int LTROLE_SENDTYPE_LOGIN = 3;
    public static final int LTROLE_SENDTYPE_CHANGE = 4;

    private final HashMap<String, Object> info = new HashMap<>();

    public void setRoleName(String roleName) { info.put("roleName", roleName); }

    public void setPlayerid(String playerId) { info.put("playerId", playerId); }

    public void setServerid(String serverId) { info.put("serverId", serverId); }

    public String getServerid() { return (String) info.get("serverId"); }

    public void setServername(String serverName) { info.put("serverName", serverName); }

    public String getServername() { return (String) info.get("serverName"); }

    public void setRolelevel(String roleLevel) { info.put("roleLevel", roleLevel); }

    public String getRolelevel() { return (String) info.get("roleLevel"); }

    public void setViplevel(String vipLevel) { info.put("vipLevel", vipLevel); }

    public void setSendtype(int sendType) { info.put("sendType", sendType); }

    public int getSendtype() { return (Integer) info.get("sendType"); }

    public JSONObject toJson() {
        return new JSONObject(info);
    }
}
