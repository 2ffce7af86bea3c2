/* Sustituto (stubs/) del SDK de Facebook: el error de un inicio de sesión. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String mensaje) {
        super(mensaje);
    }
}
