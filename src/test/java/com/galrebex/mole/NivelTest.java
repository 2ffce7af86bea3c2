/*
 * Plays the Nivel screen on Robolectric's paused main looper, where esperar advances game time,
 * and checks per-color scoring, win and loss, pause, rewarded ads, the rating prompt and sharing.
 * nivel writes a level's parameters straight into the preferences, so a case can pick one color
 * value, a time limit and a target, while ganado goes through ValorNivel to get level 2's own
 * values. circulos collects the visible circles, so get(0) taps whichever circle is currently
 * shown. Circles only appear after jugar is pressed.
 */
package com.galrebex.mole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.facebook.AccessToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class NivelTest extends PruebaAndroid {

    /** Un nivel con un solo valor de color, como los que deja ValorNivel en "Contador". */
    private Nivel nivel(int numero, int color, long tiempo, int objetivo) {
        // Equal "Máximo" and "Mínimo" make every circle share one color value. "Tiempo" is the
        // limit in milliseconds and "PuntosSuperados" the score needed.
        datos.edit().putInt("Niveles", 77).putInt("M\u00e1ximo", color).putInt("M\u00ednimo", color)
                .putLong("Tiempo", tiempo).putInt("PuntosSuperados", objetivo).commit();
        return abrir(Nivel.class, new Intent(app, Nivel.class).putExtra("ValorNivel", numero));
    }

    private Nivel jugando(int color) {
        // Level 2 shows neither instructions nor the rating panel, so jugar is on screen at once.
        // It has a 7000 ms limit and a target of 5.
        Nivel nivel = nivel(2, color, 7000, 5);
        pulsar(nivel.findViewById(R.id.MensajeJugar), R.string.jugar);
        return nivel;
    }

    /** Nivel 2 perdido: "Nivel" y "Anuncios" guardados como se indica. */
    private Nivel perdido(int nivelGuardado, int anuncios) {
        datos.edit().putInt("Nivel", nivelGuardado).putInt("Anuncios", anuncios).commit();
        // With 1000 ms, a target of 5 and no taps, the 2000 ms wait ends in a loss, and ayudame
        // then brings up the reward offer.
        Nivel nivel = nivel(2, 1, 1000, 5);
        pulsar(nivel.findViewById(R.id.MensajeJugar), R.string.jugar);
        esperar(2000);
        pulsar(nivel.findViewById(R.id.MensajeFinPartida), R.string.ayudame);
        return nivel;
    }

    /** Nivel 2, tal como lo preparan Niveles y ValorNivel, ganado con diez círculos azules. */
    private Nivel ganado() {
        datos.edit().putInt("Niveles", 77).commit();
        ValorNivel valor = abrir(ValorNivel.class, new Intent(app, ValorNivel.class).putExtra("ValorNivel", 2));
        // ValorNivel starts Nivel itself, and seguir opens that intent so the level runs with the
        // values ValorNivel stored.
        Nivel nivel = seguir(abierta(valor));
        pulsar(nivel.findViewById(R.id.MensajeJugar), R.string.jugar);
        // A blue circle scores 1 per tap, so the ten taps give 10. The 8000 ms wait lets the clock
        // expire and the win panel appear.
        for (int i = 0; i < 10; i++) {
            circulos(nivel).get(0).performClick();
        }
        esperar(8000);
        return nivel;
    }

    private static List<Button> circulos(Nivel nivel) {
        List<Button> visibles = new ArrayList<>();
        // Ids are looked up by name from Nivel1 to Nivel15, so the list keeps that order and holds
        // at most 15 circles.
        for (int i = 1; i <= 15; i++) {
            Button boton = nivel.findViewById(nivel.getResources().getIdentifier("Nivel" + i, "id", nivel.getPackageName()));
            if (boton.getVisibility() == View.VISIBLE) {
                visibles.add(boton);
            }
        }
        return visibles;
    }

    private static Button circulo(Nivel nivel, int fondo) {
        for (Button boton : circulos(nivel)) {
            // getCreatedFromResId names the drawable a background was loaded from, which tells
            // circles of different colors apart.
            if (shadowOf(boton.getBackground()).getCreatedFromResId() == fondo) {
                return boton;
            }
        }
        throw new AssertionError("No hay círculo con ese fondo");
    }

    private static String puntos(Nivel nivel) {
        return texto(nivel, R.id.TextoValorPuntuacion);
    }

    @Test
    public void jugarArrancaElRelojYGanarSubeElNivel() {
        datos.edit().putInt("Nivel", 2).commit();
        Nivel nivel = nivel(2, 1, 3000, 2);
        assertTrue(circulos(nivel).isEmpty());

        pulsar(nivel.findViewById(R.id.MensajeJugar), R.string.jugar);
        assertEquals(1, circulos(nivel).size());
        // Each tap adds 1 and leaves one circle on screen, so two taps read "2".
        circulos(nivel).get(0).performClick();
        circulos(nivel).get(0).performClick();
        assertEquals("2", puntos(nivel));

        // 3100 ms passes the 3000 ms limit: the time text turns to fin_tiempo and the circles go,
        // while the end panel only shows within a further 500 ms.
        esperar(3100);
        assertEquals(nivel.getString(R.string.fin_tiempo), texto(nivel, R.id.TextoValorTiempo));
        assertTrue(circulos(nivel).isEmpty());
        esperar(500);
        assertTrue(visible(nivel, R.id.MensajeFinGanarPartida));
        assertEquals("Nivel 2", texto(nivel, R.id.NivelActualGanar));
        // A score of 2 meets the target of 2 and wins, and winning the saved level 2 stores 3.
        assertEquals(3, datos.getInt("Nivel", 0));
    }

    @Test
    public void sinLlegarAlObjetivoPierdeYUnNivelAntiguoNoSube() {
        datos.edit().putInt("Nivel", 5).commit();
        Nivel nivel = nivel(2, 1, 1000, 1);
        pulsar(nivel.findViewById(R.id.MensajeJugar), R.string.jugar);
        // One tap meets the target of 1, which is a win, yet level 2 is below the saved 5, so
        // "Nivel" stays put.
        circulos(nivel).get(0).performClick();
        esperar(2000);
        assertTrue(visible(nivel, R.id.MensajeFinGanarPartida));
        assertEquals(5, datos.getInt("Nivel", 0));

        nivel = nivel(5, 1, 1000, 1);
        pulsar(nivel.findViewById(R.id.MensajeJugar), R.string.jugar);
        // With no taps the score is 0, below 1, so this is a loss, and the saved 5 is not lowered.
        esperar(2000);
        assertTrue(visible(nivel, R.id.MensajeFinPartida));
        assertFalse(visible(nivel, R.id.MensajeFinGanarPartida));
        assertEquals("Nivel 5", texto(nivel, R.id.NivelActualFin));
        assertEquals(5, datos.getInt("Nivel", 0));
    }

    @Test
    public void losNivelesQueEstrenanColorExplicanSuRegla() {
        // These numbers open on MensajeInstrucciones instead of jugar.
        for (int numero : new int[] {1, 6, 16, 26, 36, 46, 52, 62, 68}) {
            Nivel nivel = nivel(numero, 1, 1000, 1);
            assertTrue(visible(nivel, R.id.MensajeInstrucciones));
            assertFalse(visible(nivel, R.id.MensajeJugar));
        }
        Nivel nivel = nivel(1, 1, 1000, 1);
        assertEquals(nivel.getString(R.string.ayudaazul), texto(nivel, R.id.InfoAyuda));
        // Level 1 carries the blue help text, and entendido swaps the panel for jugar.
        pulsar(nivel.findViewById(R.id.MensajeInstrucciones), R.string.entendido);
        assertTrue(visible(nivel, R.id.MensajeJugar));

        nivel = nivel(2, 1, 1000, 1);
        assertFalse(visible(nivel, R.id.MensajeInstrucciones));
        assertTrue(visible(nivel, R.id.MensajeJugar));
    }

    @Test
    public void cadaColorPuntuaSegunSuRegla() {
        // Valor de color (el primero de su franja) y puntos de un toque: azul, verde, marrón,
        // rojo, amarillo y estrella.
        int[][] toques = {{1, 1}, {6, 2}, {21, 5}, {26, -5}, {31, 7}, {41, 10}};
        for (int[] toque : toques) {
            // Each round opens a fresh level, so the score starts at 0 and shows a single tap's
            // value, with one circle still visible afterward.
            Nivel nivel = jugando(toque[0]);
            circulos(nivel).get(0).performClick();
            assertEquals(String.valueOf(toque[1]), puntos(nivel));
            assertEquals(1, circulos(nivel).size());
        }
    }

    @Test
    public void cadaToqueSuenaYSueltaSuReproductorAlAcabar() {
        Nivel nivel = jugando(1);
        circulos(nivel).get(0).performClick();
        MediaPlayer sonido = nivel.reproducir;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sonido).getState());
        // 100 ms after the tap, the sound's registered length, the player is in END, the state
        // after release.
        esperar(100);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sonido).getState());
    }

    @Test
    public void elNaranjaNecesitaDosToques() {
        Nivel nivel = jugando(11);
        Button naranja = circulo(nivel, R.drawable.circulo_naranja);
        // The first tap scores nothing and switches the background to circulo_naranja_mas, and the
        // second tap scores 1.
        naranja.performClick();
        assertEquals("0", puntos(nivel));
        assertEquals(R.drawable.circulo_naranja_mas, shadowOf(naranja.getBackground()).getCreatedFromResId());

        naranja.performClick();
        assertEquals("1", puntos(nivel));
    }

    @Test
    public void elRosaBuenoValeDosYElSenueloUno() {
        Nivel nivel = jugando(16);
        // Value 16 shows two circles, the good pink and a decoy. The decoy adds 1, two circles
        // show again, and the good one adds 2, for 1 + 2 = 3.
        assertEquals(2, circulos(nivel).size());
        circulo(nivel, R.drawable.circulo_rosa_malo).performClick();
        assertEquals("1", puntos(nivel));

        assertEquals(2, circulos(nivel).size());
        circulo(nivel, R.drawable.circulo_rosa).performClick();
        assertEquals("3", puntos(nivel));
    }

    @Test
    public void unCirculoConTiempoPuntuaDistintoSiSeTocaOSiDesaparece() {
        Nivel nivel = jugando(21);
        // A value-21 circle vanishes on its own between 1400 and 1600 ms and costs 5. A tap is
        // worth 5, so -5 + 5 = 0.
        esperar(1400);
        assertEquals("0", puntos(nivel));
        esperar(200);
        assertEquals("-5", puntos(nivel));

        circulos(nivel).get(0).performClick();
        assertEquals("0", puntos(nivel));
        // Another 1400 ms leaves 0: the circle shown after the tap has not run out yet.
        esperar(1400);
        assertEquals("0", puntos(nivel));
    }

    @Test
    public void tocarElNegroTerminaLaPartidaPerdida() {
        Nivel nivel = jugando(36);
        // Value 36 is the black circle: one tap ends the game as a loss without waiting for the
        // clock.
        circulos(nivel).get(0).performClick();

        assertEquals(nivel.getString(R.string.toast_negro), toast());
        assertTrue(visible(nivel, R.id.MensajeFinPartida));
        assertFalse(visible(nivel, R.id.ZonaJuego));
        assertTrue(circulos(nivel).isEmpty());
        nivel.onBackPressed();
        assertEquals(Niveles.class.getName(), destino(abierta(nivel)));
    }

    @Test
    public void siguienteJuegaElNivelSiguienteConSusPropiosValores() {
        Nivel nivel = ganado();
        assertTrue(visible(nivel, R.id.MensajeFinGanarPartida));
        pulsar(nivel.findViewById(R.id.MensajeFinGanarPartida), R.string.siguiente);
        assertTrue(nivel.isFinishing());

        // abierta(nivel) is the ValorNivel intent, and what that screen opens is Nivel for level
        // 3, showing its own target of 12 and time of 7s.
        Nivel siguiente = seguir(abierta(seguir(abierta(nivel))));
        assertEquals("Nivel 3", texto(siguiente, R.id.NivelActual));
        assertEquals("12", texto(siguiente, R.id.PuntosNivel));
        assertEquals("7s.", texto(siguiente, R.id.TiempoNivel));
    }

    @Test
    public void repetirVolverFinYElUltimoNivel() {
        Nivel nivel = ganado();
        // repetir returns to jugar on the same level, and the new game starts from "0" with one
        // circle.
        pulsar(nivel.findViewById(R.id.MensajeFinGanarPartida), R.string.repetir);
        assertFalse(visible(nivel, R.id.MensajeFinGanarPartida));
        assertTrue(visible(nivel, R.id.MensajeJugar));
        pulsar(nivel.findViewById(R.id.MensajeJugar), R.string.jugar);
        assertEquals("0", puntos(nivel));
        assertEquals(1, circulos(nivel).size());

        nivel = ganado();
        pulsar(nivel.findViewById(R.id.MensajeFinGanarPartida), R.string.volver);
        assertEquals(Niveles.class.getName(), destino(abierta(nivel)));

        nivel = nivel(2, 1, 1000, 5);
        pulsar(nivel.findViewById(R.id.MensajeJugar), R.string.jugar);
        esperar(2000);
        pulsar(nivel.findViewById(R.id.MensajeFinPartida), R.string.fin);
        assertEquals(Niveles.class.getName(), destino(abierta(nivel)));

        // A target of 0 is met with no taps, so level 77 is won. Going on past it only toasts
        // ultimonivel and opens nothing.
        nivel = nivel(77, 1, 1000, 0);
        pulsar(nivel.findViewById(R.id.MensajeJugar), R.string.jugar);
        esperar(2000);
        pulsar(nivel.findViewById(R.id.MensajeFinGanarPartida), R.string.siguiente);
        assertEquals(nivel.getString(R.string.ultimonivel), toast());
        assertNull(abierta(nivel));
    }

    @Test
    public void atrasPausaElRelojYSeguirLoReanuda() {
        Nivel nivel = jugando(1);
        esperar(1000);
        // Back after 1000 of the 7000 ms pauses the game: the clock text stays frozen through 8000
        // ms and no loss appears.
        nivel.onBackPressed();
        assertTrue(visible(nivel, R.id.MensajeAtras));
        assertFalse(visible(nivel, R.id.ZonaJuego));
        String pausado = texto(nivel, R.id.TextoValorTiempo);
        esperar(8000);
        assertEquals(pausado, texto(nivel, R.id.TextoValorTiempo));
        assertFalse(visible(nivel, R.id.MensajeFinPartida));

        pulsar(nivel.findViewById(R.id.MensajeAtras), R.string.seguir);
        assertTrue(visible(nivel, R.id.ZonaJuego));
        // Played time reaches 1000 + 5500 = 6500, still under 7000, and then 8500, past the limit,
        // so the untouched game ends lost.
        esperar(5500);
        assertFalse(visible(nivel, R.id.MensajeFinPartida));
        esperar(2000);
        assertTrue(visible(nivel, R.id.MensajeFinPartida));
    }

    @Test
    public void enPausaAtrasReanudaRepetirReiniciaYSalirVuelveANiveles() {
        Nivel nivel = jugando(1);
        nivel.onBackPressed();
        // A second back while paused resumes play, and taps score again.
        nivel.onBackPressed();
        assertFalse(visible(nivel, R.id.MensajeAtras));
        assertTrue(visible(nivel, R.id.ZonaJuego));
        circulos(nivel).get(0).performClick();
        assertEquals("1", puntos(nivel));

        nivel.onBackPressed();
        // repetir from the pause panel clears the circles, resets the score to "0" and goes back
        // to jugar.
        pulsar(nivel.findViewById(R.id.MensajeAtras), R.string.repetir);
        assertFalse(visible(nivel, R.id.MensajeAtras));
        assertTrue(visible(nivel, R.id.MensajeJugar));
        assertTrue(circulos(nivel).isEmpty());
        assertEquals("0", puntos(nivel));

        pulsar(nivel.findViewById(R.id.MensajeJugar), R.string.jugar);
        nivel.onBackPressed();
        pulsar(nivel.findViewById(R.id.MensajeAtras), R.string.salir);
        assertEquals(Niveles.class.getName(), destino(abierta(nivel)));
    }

    @Test
    public void unAnuncioVistoDesbloqueaElSiguienteNivelYGastaUno() {
        Nivel nivel = perdido(2, 5);
        assertTrue(visible(nivel, R.id.MensajeRecompensa));
        assertEquals("5", texto(nivel, R.id.MensajeCantidadRecompensas));

        // Yes toasts recompensa, raises "Nivel" from 2 to 3, lowers "Anuncios" from 5 to 4 and
        // opens ValorNivel for level 3.
        pulsar(nivel.findViewById(R.id.MensajeRecompensa), R.string.si);
        assertEquals(nivel.getString(R.string.recompensa), toast());
        assertEquals(3, datos.getInt("Nivel", 0));
        assertEquals(4, datos.getInt("Anuncios", 0));
        Intent siguiente = abierta(nivel);
        assertEquals(ValorNivel.class.getName(), destino(siguiente));
        assertEquals(3, siguiente.getIntExtra("ValorNivel", 0));
    }

    @Test
    public void sinAnunciosSinCargarOYaSuperadoNoHayRecompensa() {
        Nivel nivel = perdido(2, 0);
        pulsar(nivel.findViewById(R.id.MensajeRecompensa), R.string.si);
        assertEquals(nivel.getString(R.string.anunciosagotados), toast());
        assertTrue(visible(nivel, R.id.MensajeRecompensa));

        nivel = perdido(2, 5);
        // Setting the ad's "cargado" field to false through reflection makes the ad report as not
        // loaded. The answer is falloanuncio, the loss panel returns and "Nivel" stays 2.
        ReflectionHelpers.setField(ReflectionHelpers.getField(nivel, "mRewardedVideoAd"), "cargado", false);
        pulsar(nivel.findViewById(R.id.MensajeRecompensa), R.string.si);
        assertEquals(nivel.getString(R.string.falloanuncio), toast());
        assertTrue(visible(nivel, R.id.MensajeFinPartida));
        assertEquals(2, datos.getInt("Nivel", 0));

        // A saved 5 means level 2 is already passed: norecompensa, Niveles opens, and neither
        // value changes.
        nivel = perdido(5, 5);
        pulsar(nivel.findViewById(R.id.MensajeRecompensa), R.string.si);
        assertEquals(nivel.getString(R.string.norecompensa), toast());
        assertEquals(Niveles.class.getName(), destino(abierta(nivel)));
        assertEquals(5, datos.getInt("Nivel", 0));
        assertEquals(5, datos.getInt("Anuncios", 0));
    }

    @Test
    public void enLosNivelesHitoUnaBuenaValoracionAbreLaTienda() {
        Nivel nivel = nivel(15, 1, 1000, 1);
        assertTrue(visible(nivel, R.id.Puntuar));
        assertFalse(visible(nivel, R.id.MensajeJugar));

        ((RatingBar) nivel.findViewById(R.id.Estrellas)).setRating(4f);
        // Four stars and votar open a view intent on play.google.com, store "Votar" 1 and put
        // jugar in the panel's place.
        pulsar(nivel.findViewById(R.id.Puntuar), R.string.votar);
        Intent tienda = abierta(nivel);
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals("play.google.com", tienda.getData().getHost());
        assertEquals(1, datos.getInt("Votar", 0));
        assertTrue(visible(nivel, R.id.MensajeJugar));
        assertFalse(visible(nivel, R.id.Puntuar));
    }

    @Test
    public void lasRespuestasDeLaValoracionGuardanVotar() {
        Nivel nivel = nivel(30, 1, 1000, 1);
        ((RatingBar) nivel.findViewById(R.id.Estrellas)).setRating(3f);
        // Three stars open nothing but still store 1, and with 1 stored, level 45 no longer shows
        // the panel.
        pulsar(nivel.findViewById(R.id.Puntuar), R.string.votar);
        assertNull(abierta(nivel));
        assertEquals(1, datos.getInt("Votar", 0));
        assertFalse(visible(nivel(45, 1, 1000, 1), R.id.Puntuar));

        datos.edit().putInt("Votar", 0).commit();
        nivel = nivel(45, 1, 1000, 1);
        // ahorano stores 2, and back afterward sets "Votar" to 0 again.
        pulsar(nivel.findViewById(R.id.Puntuar), R.string.ahorano);
        assertEquals(2, datos.getInt("Votar", 0));
        nivel.onBackPressed();
        assertEquals(0, datos.getInt("Votar", 2));

        nivel = nivel(60, 1, 1000, 1);
        // norecordar stores 1 and reveals jugar.
        pulsar(nivel.findViewById(R.id.Puntuar), R.string.norecordar);
        assertEquals(1, datos.getInt("Votar", 0));
        assertTrue(visible(nivel, R.id.MensajeJugar));
    }

    @Test
    public void compartirSinSesionAbreLoginYConSesionComparteElNivel() {
        Nivel nivel = ganado();
        // Without a session, compartir opens Login with "PantallaAnterior" 1.
        pulsar(nivel.findViewById(R.id.MensajeFinGanarPartida), R.string.compartir);
        Intent login = abierta(nivel);
        assertEquals(Login.class.getName(), destino(login));
        assertEquals(1, login.getIntExtra("PantallaAnterior", 0));

        AccessToken.setCurrentAccessToken(new AccessToken("7", "Ana", null));
        datos.edit().putString("Usuario", "Ana").commit();
        // With a token and a stored "Usuario", compartir sends an ACTION_SEND text naming the
        // player and the level, with the store link and the hashtag.
        pulsar(nivel.findViewById(R.id.MensajeFinGanarPartida), R.string.compartir);
        Intent enviar = abierta(nivel);
        assertEquals(Intent.ACTION_SEND, enviar.getAction());
        String texto = enviar.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(texto, texto.contains("Ana ha superado el nivel 2 del juego"));
        assertTrue(texto, texto.contains("https://play.google.com/store/apps/details?id=com.galrebex.mole"));
        assertTrue(texto, texto.contains("#BubblePop"));
    }
}
