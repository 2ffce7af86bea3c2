/*
 * Sustituto (stubs/) del SDK de Facebook: el diálogo de compartir. Siempre puede mostrarse, y
 * mostrarlo abre un ACTION_SEND de texto plano con la cita, el enlace y la etiqueta.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private final Activity actividad;

    public ShareDialog(Activity actividad) {
        this.actividad = actividad;
    }

    public static boolean canShow(Class<?> tipoContenido) {
        return true;
    }

    public void show(ShareLinkContent contenido) {
        StringBuilder texto = new StringBuilder();
        if (contenido.getQuote() != null) {
            texto.append(contenido.getQuote()).append('\n');
        }
        texto.append(contenido.getContentUrl());
        if (contenido.getShareHashtag() != null) {
            texto.append('\n').append(contenido.getShareHashtag().getHashtag());
        }
        Intent enviar = new Intent(Intent.ACTION_SEND);
        enviar.setType("text/plain");
        enviar.putExtra(Intent.EXTRA_TEXT, texto.toString());
        actividad.startActivity(enviar);
    }
}
