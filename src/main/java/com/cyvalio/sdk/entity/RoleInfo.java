/*
 * Plain bean holding a game role's server and character values as seven String fields. Each field
 * is null until its setter is called. The class is Serializable, and String fields serialize
 * as-is.
 */
package com.cyvalio.sdk.entity;

import java.io.Serializable;

/**
 * The game's role, as a game hands it to setGameRoleInfo and pay. Serializable so that PayActivity
 * can carry it in its intent.
 */
public class RoleInfo implements Serializable {
    /**
     * Numeric-looking values such as levels and power are kept as text, so they are passed on
     * exactly as the game wrote them.
     */
    private String serverID;
    private String serverName;
    private String gameRoleName;
    private String gameRoleID;
    private String gameRoleLevel;
    private String vipLevel;
    /**
     * Any field added here must itself be serializable, or putting a RoleInfo into an intent
     * fails.
     */
    private String rolePower;

    /**
     * Each getter returns null when the game never called its setter.
     */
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

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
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

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }
}
