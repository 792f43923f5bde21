/*
 * Holds the distribution channels as fixed id and name pairs. COMMON, with id "1", is the only
 * constant defined.
 */
package com.obranor.youlezhuan.modules.Common;

/**
 * Distribution channel of this build; its id goes in the "channerId" header and in the tab, version
 * and login requests.
 */
public enum ChannelEnum {
    COMMON("1", "common");

    private final String channelId;
    private final String channelName;

    ChannelEnum(String channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }
}
