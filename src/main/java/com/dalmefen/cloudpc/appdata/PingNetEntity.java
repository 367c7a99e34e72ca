/*
 * The target, the count and the wait time are fixed at construction. Only pingTime and result
 * change afterwards, through their setters.
 */
package com.dalmefen.cloudpc.appdata;

/**
 * ping 参数和结果：pingCount 次探测，每次最多等 pingWaitTime 秒；
 * PingNet.ping 填入 result (有回应) 和 pingTime (如 "23.4ms")，每次探测记一行到 resultBuffer
 */
public class PingNetEntity {
    private final String ip;
    private final int pingCount;
    private final int pingWaitTime;
    /**
     * The caller's own buffer is kept, not copied, so lines appended during the ping appear in it
     * directly.
     */
    private final StringBuffer resultBuffer;
    /**
     * pingTime is null and result is false until a ping sets them, so a read taken before the ping
     * looks the same as no reply.
     */
    private String pingTime;
    private boolean result;

    public PingNetEntity(String ip, int pingCount, int pingWaitTime, StringBuffer resultBuffer) {
        this.ip = ip;
        this.pingCount = pingCount;
        this.pingWaitTime = pingWaitTime;
        this.resultBuffer = resultBuffer;
    }

    public String getIp() {
        return ip;
    }

    public int getPingCount() {
        return pingCount;
    }

    public int getPingWaitTime() {
        return pingWaitTime;
    }

    public StringBuffer getResultBuffer() {
        return resultBuffer;
    }

    public String getPingTime() {
        return pingTime;
    }

    public void setPingTime(String pingTime) {
        this.pingTime = pingTime;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
