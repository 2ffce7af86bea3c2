/* Sustituto (stubs/) de Google Mobile Ads: la recompensa de un anuncio visto entero. */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
