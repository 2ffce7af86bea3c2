/*
 * Sustituto (stubs/) del SDK de Facebook: un botón para los layouts. Sin token, al pulsarlo abre
 * la pantalla de inicio de sesión para resultado; con token, cierra la sesión. El resultado llega
 * por CallbackManager.onActivityResult: RESULT_OK con los extras del usuario es onSuccess (y ese
 * token pasa a ser el actual), RESULT_CANCELED es onCancel y cualquier otro es onError.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {

    public static final String ACCION_LOGIN = "com.facebook.login.LOGIN";
    public static final int CODIGO_LOGIN = 1964;
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NOMBRE = "name";
    public static final String EXTRA_FOTO = "picture";

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    AccessToken.setCurrentAccessToken(null);
                } else {
                    actividad().startActivityForResult(new Intent(ACCION_LOGIN), CODIGO_LOGIN);
                }
            }
        });
    }

    /** El permiso no cambia la respuesta del sustituto. */
    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Gestor) callbackManager).registrar(CODIGO_LOGIN, new CallbackManager.Receptor() {
            @Override
            public void onResultado(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    AccessToken token = new AccessToken(data.getStringExtra(EXTRA_ID),
                            data.getStringExtra(EXTRA_NOMBRE), data.getStringExtra(EXTRA_FOTO));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Inicio de sesión fallido: " + resultCode));
                }
            }
        });
    }

    private Activity actividad() {
        Context contexto = getContext();
        while (!(contexto instanceof Activity)) {
            contexto = ((ContextWrapper) contexto).getBaseContext();
        }
        return (Activity) contexto;
    }
}
