/*
 * Holds the protocol number that HomeModule's HTTP response handler is keyed on.
 */
package com.obranor.youlezhuan.modules.Home;

/**
 * 本模块用到的所有接口
 */

public interface API {
    public static final int requestDataProtocol = 21;
}
