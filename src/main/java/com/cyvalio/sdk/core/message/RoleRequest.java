/*
 * Turns a role and the moment of reporting into the flat JSON that role and pay messages carry;
 * SdkMessage writes it under "roleRequest".
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.entity.RoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * role 与 pay 消息携带的角色信息；type 说明上报的时机
 */
public class RoleRequest {
    private final RoleInfo roleInfo;
    private final String type;

    public RoleRequest(RoleInfo roleInfo, String type) {
        this.roleInfo = roleInfo;
        this.type = type;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        // With no role only "type" is written, and the six role keys are left out rather than sent
        // empty.
        if (roleInfo != null) {
            json.put("serverId", roleInfo.getServerID());
            json.put("serverName", roleInfo.getServerName());
            json.put("roleId", roleInfo.getGameRoleID());
            json.put("roleName", roleInfo.getGameRoleName());
            json.put("roleLevel", roleInfo.getGameRoleLevel());
            json.put("vipLevel", roleInfo.getVipLevel());
        }
        return json;
    }
}
