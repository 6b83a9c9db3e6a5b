/* Stand-in for the channel SDK's role model (com.bstsdk.usrcck, served by no registry): the fields the plugins set. */
package com.bstsdk.usrcck.model;

public class GameRoleData {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleBalance;
    public String partyRoleId;
    public String rolePower;
    public String vipLevel;
    public String roleGender;
    public String partyName;
    public String professionId;
    public String profession;
    public String friendList;
    public String eventName;
}
