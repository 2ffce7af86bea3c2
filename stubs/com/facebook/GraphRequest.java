/*
 * Sustituto (stubs/) del SDK de Facebook: la petición /me contesta en el hilo principal con el
 * usuario del token (id, name y picture.data.url, los que tenga), o con null si no hay token o no
 * hay red.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** Los campos pedidos no cambian nada: se contesta con todo lo que tiene el token. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(FacebookSdk.hayRed() ? usuario() : null, new GraphResponse());
            }
        });
    }

    private JSONObject usuario() {
        if (token == null) {
            return null;
        }
        try {
            JSONObject usuario = new JSONObject().putOpt("id", token.userId).putOpt("name", token.nombre);
            if (token.urlFoto != null) {
                JSONObject datos = new JSONObject().put("url", token.urlFoto);
                usuario.put("picture", new JSONObject().put("data", datos));
            }
            return usuario;
        } catch (JSONException e) {
            return null;
        }
    }
}
