/*
 * Sustituto (stubs/) del SDK de Facebook: avisa de cada cambio del token actual mientras sigue
 * activo, entre startTracking y stopTracking.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {

    private static final List<AccessTokenTracker> activos = new ArrayList<>();

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        if (!activos.contains(this)) {
            activos.add(this);
        }
    }

    public void stopTracking() {
        activos.remove(this);
    }

    static void avisar(AccessToken anterior, AccessToken actual) {
        for (AccessTokenTracker tracker : new ArrayList<>(activos)) {
            tracker.onCurrentAccessTokenChanged(anterior, actual);
        }
    }
}
