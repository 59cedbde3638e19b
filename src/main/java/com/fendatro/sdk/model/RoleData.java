/*
 * Holds the chosen role's ids and names as given to SDK.setActivityRoleData. All fields are final,
 * so a different role needs a new object.
 */
package com.fendatro.sdk.model;

/**
 * The role the player chose, as the game hands it in.
 */
public class RoleData {
    private final String gameId;
    private final String roleId;
    private final String roleName;
    private final String serverId;
    private final String serverName;
    private final String agentId;
    private final String siteId;

    /**
     * All arguments are positional strings, so swapping two of them, such as serverId and
     * serverName, still compiles and goes unnoticed.
     */
    public RoleData(String gameId, String roleId, String roleName, String serverId, String serverName,
                    String agentId, String siteId) {
        this.gameId = gameId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.agentId = agentId;
        this.siteId = siteId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoldName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getSiteId() {
        return siteId;
    }
}
