/*
 * Sustituto (stubs/) del SDK de Facebook, un servicio de inicio de sesión y de compartir que
 * aquí no puede funcionar. Solo tiene lo que llama el juego.
 */
package com.facebook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class FacebookSdk {

    public interface InitializeCallback {
        void onInitialized();
    }

    private static Context contexto;

    /** Guarda el contexto de la app y llama al callback enseguida. */
    public static void sdkInitialize(Context context, InitializeCallback callback) {
        contexto = context.getApplicationContext();
        callback.onInitialized();
    }

    /** Sin conexión activa las peticiones fallan; sin inicializar no se puede mirar y se dan por buenas. */
    static boolean hayRed() {
        if (contexto == null) {
            return true;
        }
        NetworkInfo red = ((ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return red != null && red.isConnected();
    }
}
