/*
 * Checks that, with a Facebook session already present, Niveles and Login both start Share, and
 * that Share sends a text holding the Play Store link and the BubblePop hashtag and then finishes.
 */
package com.galrebex.mole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.AccessToken;

import org.junit.Test;

public class ShareTest extends PruebaAndroid {

    @Test
    public void conSesionNivelesAbreShareQueComparteElEnlaceYSeCierra() {
        AccessToken.setCurrentAccessToken(new AccessToken("7", "Ana", null));
        Niveles niveles = abrir(Niveles.class);
        Intent compartir = abierta(niveles);
        assertEquals(Share.class.getName(), destino(compartir));
        // Niveles must pass PantallaAjustes as 1; if the extra is missing, the default 0 makes
        // this check fail.
        assertEquals(1, compartir.getIntExtra("PantallaAjustes", 0));

        Share share = seguir(compartir);
        Intent enviar = abierta(share);
        // Through the ShareDialog stub, the share becomes an ACTION_SEND whose text puts the
        // quote, link and hashtag on separate lines, so the checks below use contains.
        assertEquals(Intent.ACTION_SEND, enviar.getAction());
        String texto = enviar.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(texto, texto.contains("https://play.google.com/store/apps/details?id=com.galrebex.mole"));
        assertTrue(texto, texto.contains("#BubblePop"));
        assertTrue(share.isFinishing());
    }

    @Test
    public void conSesionGuardadaLoginAbreShare() {
        AccessToken.setCurrentAccessToken(new AccessToken("7", "Ana", null));
        Login login = abrir(Login.class, new Intent(app, Login.class).putExtra("PantallaAnterior", 0));

        assertEquals(Share.class.getName(), destino(abierta(login)));
    }
}
