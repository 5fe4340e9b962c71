/*
 * Holds one role's id, name, server id and name, level, VIP level and power. All of these are kept
 * as strings, and each has a getter; every field except power also has a setter.
 */
package com.cyvalio.sdk.basecommon.sub.entity;

/**
 * 交给子渠道的角色信息，由游戏的 RoleInfo 逐项复制
 */
public class SubRoleInfo {
    private String gameRoleID;
    private String gameRoleName;
    private String serverID;
    private String serverName;
    /**
     * The level is text, so comparing levels compares text, not numbers: "10" sorts before "9".
     */
    private String gameRoleLevel;
    private String vipLevel;
    /**
     * No setter or constructor in this class assigns it, so the getter returns its initial value.
     */
    private String rolePower;

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /** 战力，没有对应的游戏字段，未设置时为 null */
    public String getRolePower() {
        return rolePower;
    }
}
