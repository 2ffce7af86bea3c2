/*
 * Exercises Facebook sign-in from the Login screen and from Ajustes, and the effect of a session
 * on Niveles. responder clicks the login button, takes the intent it started and answers it with a
 * result carrying id, name and picture extras. The "PantallaAnterior" extra decides where Login
 * goes next, with 0 and 1 as the two origins tried here. Cases that need a session set the current
 * AccessToken directly, since PruebaAndroid clears it before each case.
 */
package com.galrebex.mole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.facebook.AccessToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends PruebaAndroid {

    /**
     * Picture value returned by responder, expected again later in the "FotoPerfil" preference.
     */
    private static final String FOTO = "file:///sin/foto.png";

    private Login login(int origen) {
        return abrir(Login.class, new Intent(app, Login.class).putExtra("PantallaAnterior", origen));
    }

    /** Pulsa el botón de Facebook y contesta a la pantalla de inicio de sesión que abre. */
    private static void responder(Activity actividad, int resultado) {
        actividad.findViewById(R.id.login_button).performClick();
        // The started intent is needed so that receiveResult can match the reply to the request
        // the button made.
        Intent peticion = abierta(actividad);
        Intent usuario = new Intent().putExtra("id", "7").putExtra("name", "Ana").putExtra("picture", FOTO);
        shadowOf(actividad).receiveResult(peticion, resultado, usuario);
    }

    @Test
    public void entrarDesdeNivelesComparteYVuelveANiveles() {
        Login login = login(0);
        responder(login, Activity.RESULT_OK);

        assertEquals(login.getString(R.string.conectado), toast());
        // abierta returns the most recent start first, so Niveles was started after Share.
        assertEquals(Niveles.class.getName(), destino(abierta(login)));
        assertEquals(Share.class.getName(), destino(abierta(login)));
        assertTrue(login.isFinishing());
    }

    @Test
    public void entrarDesdeOpcionesSoloComparteYCierra() {
        Login login = login(1);
        responder(login, Activity.RESULT_OK);

        Intent share = abierta(login);
        assertEquals(Share.class.getName(), destino(share));
        // Share receives "PantallaAjustes" 1, and no second intent follows, so this origin does
        // not reopen Niveles.
        assertEquals(1, share.getIntExtra("PantallaAjustes", 0));
        assertNull(abierta(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void cancelarOFallarVuelveANivelesDesdeCualquierOrigen() {
        // Failure behaves the same for both origins, so the loop runs each case for 0 and for 1.
        for (int origen = 0; origen <= 1; origen++) {
            Login login = login(origen);
            responder(login, Activity.RESULT_CANCELED);
            assertEquals(login.getString(R.string.loginCancelado), toast());
            assertEquals(Niveles.class.getName(), destino(abierta(login)));
            assertTrue(login.isFinishing());

            login = login(origen);
            // RESULT_FIRST_USER is neither OK nor cancel and counts as an error, after which no
            // access token remains.
            responder(login, Activity.RESULT_FIRST_USER);
            assertEquals(login.getString(R.string.loginError), toast());
            assertEquals(Niveles.class.getName(), destino(abierta(login)));
            assertNull(AccessToken.getCurrentAccessToken());
        }
    }

    @Test
    public void atrasVuelveANivelesOSoloCierraSegunElOrigen() {
        Login login = login(0);
        login.onBackPressed();
        assertEquals(Niveles.class.getName(), destino(abierta(login)));
        assertTrue(login.isFinishing());

        login = login(1);
        login.onBackPressed();
        assertNull(abierta(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void entrarEnAjustesRellenaNombreYFotoConLaPeticionMe() {
        Ajustes ajustes = abrir(Ajustes.class);
        assertFalse(visible(ajustes, R.id.ContenedorDatos));

        responder(ajustes, Activity.RESULT_OK);
        // Zero time still runs the tasks already queued on the main looper, and the name and
        // picture checked below only appear after them.
        esperar(0);
        assertEquals(ajustes.getString(R.string.conectado), toast());
        assertTrue(visible(ajustes, R.id.ContenedorDatos));
        assertEquals("Ana", texto(ajustes, R.id.NombreUsuario));
        assertEquals("Ana", datos.getString("Usuario", null));
        assertEquals(FOTO, datos.getString("FotoPerfil", null));
    }

    @Test
    public void conSesionNivelesMuestraElJugadorDeLaPeticionMe() {
        datos.edit().putInt("Nivel", 4).commit();
        AccessToken.setCurrentAccessToken(new AccessToken("7", "Ana", FOTO));
        Niveles niveles = abrir(Niveles.class);

        assertTrue(visible(niveles, R.id.CabeceraFacebook));
        assertFalse(visible(niveles, R.id.CabeceraValores));
        // The header shows the saved level over the 77 levels.
        assertEquals("4/77", texto(niveles, R.id.TextoValorNivel));
        assertEquals("Ana", texto(niveles, R.id.TextoNombre));
        assertEquals(FOTO, datos.getString("FotoPerfil", null));
    }

    @Test
    public void salirDeFacebookAvisaYOcultaElJugador() {
        AccessToken.setCurrentAccessToken(new AccessToken("7", "Ana", null));
        Ajustes ajustes = abrir(Ajustes.class);
        assertTrue(visible(ajustes, R.id.ContenedorDatos));
        assertEquals("Ana", texto(ajustes, R.id.NombreUsuario));

        ajustes.findViewById(R.id.login_button).performClick();
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(ajustes.getString(R.string.desconectado), toast());
        assertFalse(visible(ajustes, R.id.ContenedorDatos));
    }

    @Test
    public void trasVolverAAjustesSalirDeFacebookSigueAvisando() {
        AccessToken.setCurrentAccessToken(new AccessToken("7", "Ana", null));
        ActivityController<Ajustes> controlador = Robolectric.buildActivity(Ajustes.class).setup();
        // The full pause-to-resume cycle checks that logout still toasts and hides the player data
        // once the screen comes back.
        controlador.pause().stop().restart().start().resume();
        Ajustes ajustes = controlador.get();

        ajustes.findViewById(R.id.login_button).performClick();
        assertEquals(ajustes.getString(R.string.desconectado), toast());
        assertFalse(visible(ajustes, R.id.ContenedorDatos));
    }

    @Test
    public void sinRedLaPeticionMeFallaYAjustesSigueAbierto() {
        datos.edit().putString("Usuario", "Eva").commit();
        // With no active network and a token present, the screen stays open, the stored "Usuario"
        // keeps "Eva" and "FotoPerfil" stays absent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AccessToken.setCurrentAccessToken(new AccessToken("7", "Ana", FOTO));
        Ajustes ajustes = abrir(Ajustes.class);

        assertFalse(ajustes.isFinishing());
        assertEquals("Eva", datos.getString("Usuario", null));
        assertNull(datos.getString("FotoPerfil", null));
    }
}
