/*
 * Read-only version reply; versionId is kept as a string, so comparing it with the installed
 * version is up to the caller.
 */
package com.obranor.youlezhuan.bean;

/**
 * Latest app version: {"versionId":"1.2.3","status":0|1,"downloadUrl":"...","versionInfo":"..."}.
 * status 1 is a forced update; versionInfo may hold literal "\n" sequences.
 */
public class VersionBean {

    private String versionId;

    /**
     * An absent status reads as 0, an optional update.
     */
    private int status;

    private String downloadUrl;

    private String versionInfo;

    public String getVersionId() {
        return versionId;
    }

    public int getStatus() {
        return status;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersionInfo() {
        return versionInfo;
    }
}
