/*
 * A SerializableDB subtype that HomeModule's response handler receives, with two string fields
 * that start with fixed values.
 */
package com.obranor.youlezhuan.modules.Home;

import com.obranor.engine.modules.db.SerializableDB;

/**
 * 本模块用到的SerializableDB
 */

public class HomeDB extends SerializableDB<HomeDB> {
    public String test = "fuck";
    public String test2 = "fuck2";

}
