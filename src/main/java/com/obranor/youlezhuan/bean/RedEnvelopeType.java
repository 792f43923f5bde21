/*
 * Read-only reply; open_time is kept as the raw string and only matters when status is not 1.
 */
package com.obranor.youlezhuan.bean;

/**
 * Red-envelope state of the user: {"status":1,"open_time":"yyyy-MM-dd'T'HH:mm:ss"}. status 1 means
 * an envelope can be claimed now; otherwise open_time is when the next one opens.
 */
public class RedEnvelopeType {

    private int status;

    private String open_time;

    public int getStatus() {
        return status;
    }

    public String getOpen_time() {
        return open_time;
    }
}
