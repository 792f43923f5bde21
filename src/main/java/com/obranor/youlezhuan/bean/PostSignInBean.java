/*
 * Serializable type with no fields, so an instance carries no data.
 */
package com.obranor.youlezhuan.bean;

import java.io.Serializable;

public class PostSignInBean implements Serializable {
}
