package com.google.ads;

/**
 * Stand-in for the AdMob SDK's ad type, which is not rebuilt here.
 */
public interface Ad {
}
