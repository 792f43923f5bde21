// Stand-in for the Tencent X5 (TBS) SDK's SslError interface, not the real library.
// The app only passes it along and reads nothing from it, so it declares no members.
package com.tencent.smtt.export.external.interfaces;

/**
 * Certificate error reported to WebViewClient.onReceivedSslError.
 */
public interface SslError {
}
