/*
 * Declares a public class with no fields or methods.
 */
package com.obranor.youlezhuan.modules.Home.ResponseHandles;

public class LoginResponseHandle {
}
