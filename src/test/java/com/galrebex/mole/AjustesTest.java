/*
 * Drives the Ajustes screen and checks what it writes to the "Contador" preferences held in datos:
 * the sound and vibration toggles, the bubble sound's player, the two-step reset and the back key.
 * Each case seeds the preferences before opening the screen, because the screen reads them when it
 * is created.
 */
package com.galrebex.mole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class AjustesTest extends PruebaAndroid {

    @Test
    public void losInterruptoresSeGuardanYLosLeenLasDemasPantallas() {
        // With "Suena" at 1 and "Vibrar" unset, the labels start as suenano and vibrasi.
        datos.edit().putInt("Suena", 1).commit();
        Ajustes ajustes = abrir(Ajustes.class);
        Button vibrar = ajustes.findViewById(R.id.BotonVibrar);
        Button sonido = ajustes.findViewById(R.id.BotonSonido);
        assertEquals(ajustes.getString(R.string.vibrasi), vibrar.getText().toString());
        assertEquals(ajustes.getString(R.string.suenano), sonido.getText().toString());

        sonido.performClick();
        assertEquals(ajustes.getString(R.string.suenasi), sonido.getText().toString());
        // The click writes 0 over the stored 1 and swaps the label. It still vibrates because
        // "Vibrar" is unwritten, and vibrado reports that 50 ms.
        assertEquals(0, datos.getInt("Suena", 1));
        assertEquals(50, vibrado());

        vibrar.performClick();
        assertEquals(ajustes.getString(R.string.vibrano), vibrar.getText().toString());
        assertEquals(1, datos.getInt("Vibrar", 0));

        // A new screen reads the stored 1 back into the vibrano label, and one click returns it to
        // 0.
        ajustes = abrir(Ajustes.class);
        assertEquals(ajustes.getString(R.string.vibrano), texto(ajustes, R.id.BotonVibrar));
        ((Button) ajustes.findViewById(R.id.BotonVibrar)).performClick();
        assertEquals(0, datos.getInt("Vibrar", 1));
    }

    @Test
    public void encenderElSonidoSuenaYSueltaSuReproductorAlAcabar() {
        datos.edit().putInt("Suena", 1).commit();
        Ajustes ajustes = abrir(Ajustes.class);
        pulsar(ajustes, R.string.suenano);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ajustes.reproducir).getState());
        // The sound is registered as 100 ms long, so after that the player is in END, the state
        // that follows release.
        esperar(100);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ajustes.reproducir).getState());
    }

    @Test
    public void reiniciarPreguntaYSoloAlConfirmarVuelveAlNivelUno() {
        datos.edit().putInt("Nivel", 10).putInt("Anuncios", 2).commit();
        Ajustes ajustes = abrir(Ajustes.class);

        pulsar(ajustes, R.string.reset);
        assertTrue(visible(ajustes, R.id.MensajeReset));
        assertFalse(visible(ajustes, R.id.ContenedorBotones));
        pulsar(ajustes.findViewById(R.id.MensajeReset), R.string.no);
        assertFalse(visible(ajustes, R.id.MensajeReset));
        assertTrue(visible(ajustes, R.id.ContenedorBotones));
        assertEquals(10, datos.getInt("Nivel", 0));

        // Only the yes answer resets: "Nivel" goes from 10 to 1 and "Anuncios" from 2 to 5.
        pulsar(ajustes, R.string.reset);
        pulsar(ajustes.findViewById(R.id.MensajeReset), R.string.si);
        assertEquals(1, datos.getInt("Nivel", 0));
        assertEquals(5, datos.getInt("Anuncios", 0));
        assertEquals(ajustes.getString(R.string.reseteados), toast());
        assertTrue(visible(ajustes, R.id.ContenedorBotones));
    }

    @Test
    public void atrasAbrePrincipal() {
        Ajustes ajustes = abrir(Ajustes.class);
        ajustes.onBackPressed();

        assertEquals(Principal.class.getName(), destino(abierta(ajustes)));
        assertTrue(ajustes.isFinishing());
    }
}
