/* Stand-in for the ad SDK (com.sohu.news.ads.sdk), which can't be had: its checked exception. */
package com.sohu.news.ads.sdk.exception;

public class SdkException extends Exception {

    public SdkException(String message) {
        super(message);
    }
}
