/* Sustituto (stubs/) del SDK de Facebook: el resultado de un inicio de sesión. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
