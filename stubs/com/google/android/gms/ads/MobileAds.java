/*
 * Sustituto (stubs/) de Google Mobile Ads, un servicio de anuncios que aquí no puede funcionar.
 * Solo tiene lo que llama el juego.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
