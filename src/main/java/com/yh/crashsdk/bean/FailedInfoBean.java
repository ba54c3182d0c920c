/*
 * Holds one row of the failedInfo table. CrashDbHlper.queryFailInfo fills id from _id, gameId,
 * type, and failedInfo from the info column, and deleteFailedInfoData takes that id to remove the
 * row. toString formats all four fields for logging.
 */
package com.yh.crashsdk.bean;

public class FailedInfoBean {
    private int id;
    private int type;
    private String failedInfo;
    private String gameId;

    public String getFailedInfo() {
        return failedInfo;
    }

    public String getGameId() {
        return gameId;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setFailedInfo(String failedInfo) {
        this.failedInfo = failedInfo;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "FailedInfoBean{" +
                "id=" + id +
                ", type=" + type +
                ", failedInfo='" + failedInfo + '\'' +
                ", gameId='" + gameId + '\'' +
                '}';
    }
}
