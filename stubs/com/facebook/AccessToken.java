/*
 * Sustituto (stubs/) del SDK de Facebook: el token de la sesión actual con lo que devolvió el
 * inicio de sesión (id, nombre y URL de la foto). Cambiarlo avisa a cada AccessTokenTracker activo.
 */
package com.facebook;

public final class AccessToken {

    private static AccessToken actual;

    final String userId;
    final String nombre;
    final String urlFoto;

    public AccessToken(String userId, String nombre, String urlFoto) {
        this.userId = userId;
        this.nombre = nombre;
        this.urlFoto = urlFoto;
    }

    public static AccessToken getCurrentAccessToken() {
        return actual;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken anterior = actual;
        actual = token;
        AccessTokenTracker.avisar(anterior, token);
    }
}
