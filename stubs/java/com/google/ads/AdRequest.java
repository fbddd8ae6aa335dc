package com.google.ads;

/**
 * Stand-in for the AdMob SDK's request, which is not rebuilt here: it holds the error code type
 * that a failed ad reports.
 */
public class AdRequest {

    /**
     * ErrorCode has no constants in this stub, unlike the AdMob SDK's, so no real error code can
     * be passed to onFailedToReceiveAd.
     */
    public enum ErrorCode {
    }
}
