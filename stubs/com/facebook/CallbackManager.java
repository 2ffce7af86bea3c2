/*
 * Sustituto (stubs/) del SDK de Facebook: reparte el resultado de una pantalla abierta para
 * resultado (el inicio de sesión del LoginButton) al receptor registrado con su código.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    interface Receptor {
        void onResultado(int resultCode, Intent data);
    }

    class Factory {
        public static CallbackManager create() {
            return new Gestor();
        }
    }

    class Gestor implements CallbackManager {

        private final Map<Integer, Receptor> receptores = new HashMap<>();

        public void registrar(int codigo, Receptor receptor) {
            receptores.put(codigo, receptor);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Receptor receptor = receptores.get(requestCode);
            if (receptor == null) {
                return false;
            }
            receptor.onResultado(resultCode, data);
            return true;
        }
    }
}
