/*
 * Sustituto (stubs/) del SDK de Facebook, un servicio de inicio de sesión y de compartir que
 * aquí no puede funcionar. Solo tiene lo que llama el juego.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public interface InitializeCallback {
        void onInitialized();
    }

    /** No hay nada que preparar: el callback se llama enseguida. */
    public static void sdkInitialize(Context context, InitializeCallback callback) {
        callback.onInitialized();
    }
}
