/*
 * Static app-wide values: an environment string that starts empty, a database key, and a directory
 * path under external storage that ends with a separator.
 */
package com.obranor.youlezhuan.modules.Common;

import android.os.Environment;

import java.io.File;

/**
 * 本地安全码写到这里
 */
public class CommonSecurity {

    public static String app_environment = "";

    //数据库密码
    public static String dbKey = "DB_KEY_PLACEHOLDER";

    //路径名
    public static String appPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"pceggs"+File.separator;



}
