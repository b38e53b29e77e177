/*
 * Value object with chained setters; sceneId holds one of the constants below or other text, and
 * the remaining fields identify the role and its server.
 */
package com.miroza.data;

/**
 * The game's role data for MiroZaSDK.upRoleData. It is posted as it is to the role endpoint, so its
 * field names are the request's keys. roleLevel and vip are numbers as text; sceneId says why the
 * data is sent, CREATE_ROLE and LEVEL_UP being the scenes that analytics tracks.
 */
public class RoleInfo {
    /**
     * The scene values are plain strings, so compare sceneId with equals, never with ==.
     */
    public static final String CREATE_ROLE = "createRole";
    public static final String LEVEL_UP = "levelUp";

    private String sceneId;
    /**
     * roleid is all lower case, unlike roleName, and that spelling is the request key; renaming
     * the field changes what the server receives.
     */
    private String roleid;
    private String roleName;
    /**
     * Level as decimal text, for example "30", not an int, so it is sent as a JSON string.
     */
    private String roleLevel;
    /**
     * vip is decimal text in the same way, for example "3".
     */
    private String vip;
    private String serverId;
    private String serverName;

    public String getSceneId() {
        return sceneId;
    }

    /**
     * Each setter returns this, so new RoleInfo().setSceneId(RoleInfo.LEVEL_UP).setRoleLevel("31")
     * builds an update in one expression.
     */
    public RoleInfo setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public String getRoleid() {
        return roleid;
    }

    public RoleInfo setRoleid(String roleid) {
        this.roleid = roleid;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public RoleInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public RoleInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getVip() {
        return vip;
    }

    public RoleInfo setVip(String vip) {
        this.vip = vip;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public RoleInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public RoleInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }
}
