/*
 * Sustituto (stubs/) de Google Mobile Ads: un anuncio con recompensa. Cargarlo lo deja listo;
 * mostrarlo lo reproduce entero (abierto, empezado, completado, recompensa, cerrado) y lo gasta.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private boolean cargado;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        cargado = true;
        listener.onRewardedVideoAdLoaded();
    }

    public boolean isLoaded() {
        return cargado;
    }

    public void show() {
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem() {
        });
        cargado = false;
        listener.onRewardedVideoAdClosed();
    }
}
