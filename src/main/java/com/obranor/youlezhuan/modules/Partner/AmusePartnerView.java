/*
 * Declares an empty public class that has no fields, methods or supertype.
 */
package com.obranor.youlezhuan.modules.Partner;

public class AmusePartnerView {
}
