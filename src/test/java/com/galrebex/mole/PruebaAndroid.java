package com.galrebex.mole;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Base de las pruebas: da al paquete un certificado de firma y al sonido de burbuja su
 * información de medio, como Android hace con cada app instalada, y empieza sin sesión de Facebook.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaAndroid {

    protected Application app;
    protected SharedPreferences datos;

    @Before
    public void prepararAndroid() {
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.setCurrentAccessToken(null);
        }
        app = RuntimeEnvironment.getApplication();
        // El SDK de Facebook se inicia con la app de esta prueba, que es la que dice si hay red.
        FacebookSdk.sdkInitialize(app, () -> { });
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature("0102")};
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.sonido_burbuja), new ShadowMediaPlayer.MediaInfo(100, 0));
        datos = app.getSharedPreferences("Contador", Context.MODE_PRIVATE);
        // Cada fotograma se dibuja sin adelantar el reloj: si no, cada cambio de texto lo adelanta
        // 15 ms y los relojes del juego, que marcan cada milisegundo, se disparan.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
    }

    protected <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    protected <T extends Activity> T abrir(Class<T> clase) {
        return abrir(clase, new Intent(app, clase));
    }

    /** Abre la pantalla que nombra el intent, como lo haría Android. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T seguir(Intent intent) {
        try {
            return abrir((Class<T>) Class.forName(destino(intent)), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** La última pantalla que abrió la actividad, que deja de contar como abierta; o null. */
    protected static Intent abierta(Activity actividad) {
        return shadowOf(actividad).getNextStartedActivity();
    }

    protected static String destino(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Pulsa el primer botón con ese texto dentro de la vista, como lo haría el jugador. */
    protected static void pulsar(View raiz, int texto) {
        Button boton = buscar(raiz, raiz.getResources().getString(texto));
        if (boton == null) {
            throw new AssertionError("No hay botón " + raiz.getResources().getString(texto));
        }
        boton.performClick();
    }

    protected static void pulsar(Activity actividad, int texto) {
        pulsar(actividad.getWindow().getDecorView(), texto);
    }

    private static Button buscar(View vista, String texto) {
        if (vista instanceof Button && texto.contentEquals(((Button) vista).getText())) {
            return (Button) vista;
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                Button boton = buscar(((ViewGroup) vista).getChildAt(i), texto);
                if (boton != null) {
                    return boton;
                }
            }
        }
        return null;
    }

    protected static boolean visible(Activity actividad, int id) {
        return actividad.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static String texto(Activity actividad, int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }

    protected static void esperar(long milisegundos) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milisegundos));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected long vibrado() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }
}
