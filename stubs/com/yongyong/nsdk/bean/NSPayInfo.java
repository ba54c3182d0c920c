/*
 * Stand-in for the game's SDK host (not rebuilt here), which loads the channel: only the members
 * that the channel uses.
 */
package com.yongyong.nsdk.bean;

public class NSPayInfo {
    /** In cents. */
    public int price;
    public String productId;
    public String productName;
    public String productDesc;
    public int buyNum;
    public int ratio;
    public String coinName;
    public String uid;
    public String serverId;
    public String roleId;
    public String roleName;
    public int roleLevel;
}
