/*
 * Runs the settings screen: it loads the vibration and sound flags and the saved user name and
 * photo URL from the "Contador" preferences file, labels the two toggle buttons, and shows or
 * hides a profile panel depending on whether Facebook had a current access token when the SDK
 * initialized. A successful login or an existing session calls CargaDatosFB, which fetches the
 * profile asynchronously and writes the name and picture URL back to the same file. Logout is
 * caught by the AccessTokenTracker, which must run between startTracking in onCreate or onRestart
 * and stopTracking in onStop. The reset flow swaps the button area for a confirmation layout and,
 * on confirmation, rewrites the level and ad counters.
 */
package com.galrebex.mole;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.squareup.picasso.Picasso;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class Ajustes extends AppCompatActivity {

    /**
     * Name shown in the profile panel; it starts as the stored value or " " when none was saved,
     * and CargaDatosFB replaces it with the Graph name.
     */
    String Usuario;
    /**
     * Profile picture URL, read like Usuario with a " " default and overwritten when a Graph
     * response carries a picture.
     */
    String profilePicUrl;
    /**
     * Most recent player created by the sound toggle; each player releases itself when playback
     * completes.
     */
    MediaPlayer reproducir;

    /**
     * Set to 0 when no current token exists after SDK initialization and 1 when one does; onCreate
     * uses it to choose between hiding the profile panel and loading it.
     */
    int Cabecera;

    /**
     * Vibra only buzzes while this is 0, and 1 silences it; the value is saved under "Vibrar" on
     * each toggle.
     */
    int Vibracion = 0;
    /**
     * Toggled between 0 and 1 and saved under "Suena"; switching back to 0 plays the bubble sound
     * once.
     */
    int Sonido = 0;
    /**
     * Loaded from "Anuncios" with default 5; the reset writes 5 to the same key.
     */
    int NumAnuncios = 5;

    /**
     * Preferences file "Contador", the same file ButtonAdapter reads the level keys from, so a
     * reset here changes what the level grid shows.
     */
    SharedPreferences GuardaDatos;
    /**
     * "Nivel" is the highest unlocked level that ButtonAdapter reads; every key below lives in the
     * file named by PREFERENCES_CONTADOR.
     */
    private static final String PREFERENCES_NIVEL_KEY = "Nivel";
    private static final String PREFERENCES_USUARIO_KEY = "Usuario";
    private static final String PREFERENCES_FOTOPERFIL_KEY = "FotoPerfil";
    private static final String PREFERENCES_VIBRAR_KEY = "Vibrar";
    private static final String PREFERENCES_SONAR_KEY = "Suena";
    private static final String PREFERENCES_ANUNCIOS_KEY = "Anuncios";
    private static final String PREFERENCES_CONTADOR = "Contador";

    /**
     * The reset confirmation is shown in place of the button and profile containers and hidden
     * again by either answer.
     */
    ConstraintLayout LayoutBotones;
    ConstraintLayout LayoutReset;
    ConstraintLayout LayoutDatos;

    TextView TextoUsuario;
    ImageView FotoFB;
    Button BotonVibracion;
    Button BotonSonido;

    /**
     * Receives login results only because onActivityResult forwards them to it.
     */
    private CallbackManager callbackManager;
    /**
     * Updated by login success and by the tracker; after the reset dialog closes, a non-null token
     * decides whether the profile panel comes back.
     */
    private AccessToken accessToken;
    private AccessTokenTracker accessTokenTracker;
    private static final String TAG = Login.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preferences must be open before the stored name, URL and toggles are read here and
        // in the callbacks.
        GuardaDatos = getSharedPreferences(PREFERENCES_CONTADOR, Context.MODE_PRIVATE);
        Usuario = GuardaDatos.getString(PREFERENCES_USUARIO_KEY, " ");
        profilePicUrl = GuardaDatos.getString(PREFERENCES_FOTOPERFIL_KEY, " ");
        LayoutDatos = (ConstraintLayout) findViewById(R.id.ContenedorDatos);

        // Inicializamos el SDK de Facebook Login
        FacebookSdk.sdkInitialize(getApplicationContext(), new FacebookSdk.InitializeCallback() {

            // Records only whether a session already exists; onCreate reads Cabecera after this
            // call to pick the panel state.
            public void onInitialized() {
                accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken == null) {
                    Log.d(TAG, "not log in yet");
                    Cabecera = 0;
                }
                else{
                    Log.d(TAG, "Logged in");
                    Cabecera = 1;
                }

            }
        });


        // The views below can only be found after this layout is set.
        setContentView(R.layout.ajustes);

        LayoutBotones = (ConstraintLayout) findViewById(R.id.ContenedorBotones);
        LayoutReset = (ConstraintLayout) findViewById(R.id.MensajeReset);
        LayoutDatos = (ConstraintLayout) findViewById(R.id.ContenedorDatos);

        BotonVibracion = (Button) findViewById(R.id.BotonVibrar);
        BotonSonido = (Button) findViewById(R.id.BotonSonido);

        // Defaults 0, 0 and 5 apply on first launch, so vibration starts in the state in which
        // Vibra buzzes.
        Vibracion = GuardaDatos.getInt(PREFERENCES_VIBRAR_KEY, 0);
        Sonido = GuardaDatos.getInt(PREFERENCES_SONAR_KEY, 0);
        NumAnuncios = GuardaDatos.getInt(PREFERENCES_ANUNCIOS_KEY, 5);

        // Each label reflects the stored flag, matching the text the click handlers set when they
        // switch to that value.
        if (Vibracion == 0){
            BotonVibracion.setText(getResources().getString(R.string.vibrasi));
        }
        else{
            BotonVibracion.setText(getResources().getString(R.string.vibrano));
        }

        if (Sonido == 0){
            BotonSonido.setText(getResources().getString(R.string.suenasi));
        }
        else{
            BotonSonido.setText(getResources().getString(R.string.suenano));
        }

        // With Cabecera 0 the panel stays hidden until a login; otherwise the profile is fetched
        // straight away.
        if(Cabecera == 0){
            LayoutDatos.setVisibility(View.INVISIBLE);
        }
        else{
            CargaDatosFB();
        }

        // The manager has to exist before registerCallback attaches the login listener to it.
        callbackManager = CallbackManager.Factory.create();

        // Inicializa el objeto AccessTokenTracker
        accessTokenTracker = new AccessTokenTracker() {
            // A null token means logout, which hides the panel with a toast; a new non-null token
            // only updates the field, and loading is left to onSuccess.
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                accessToken = currentAccessToken;

                if (accessToken == null) {
                    SalirFB();
                }
            }
        };

        // Registramos permiso de lectura para amigos y perfil y creamos el listener del login button
        LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            // Al conectarse con éxito cargamos la foto y nombre del usuario
            public void onSuccess(LoginResult loginResult) {
                String loginConectado = getString(R.string.conectado);
                makeToast(loginConectado);

                // The token is stored before CargaDatosFB so the reset dialog can later tell that
                // a session exists.
                accessToken = loginResult.getAccessToken();
                CargaDatosFB();
            }

            @Override
            public void onCancel() {
                String loginCancelado = getString(R.string.loginCancelado);
                makeToast(loginCancelado);
            }

            @Override
            public void onError(FacebookException exception) {
                String loginError = getString(R.string.loginError);
                makeToast(loginError);
            }
        });
        // Friend list and public profile are the only read permissions the login button asks for.
        loginButton.setReadPermissions(Arrays.asList("user_friends", "public_profile"));

        // Paired with stopTracking in onStop and startTracking again in onRestart.
        accessTokenTracker.startTracking();

        showHashKey(this);
    }

    /**
     * Makes the panel visible at once, then requests the current user's profile with the SDK's
     * current token rather than the field; the name, and the picture URL when present, are shown
     * and committed in the callback.
     */
    private void CargaDatosFB() {

        LayoutDatos.setVisibility(View.VISIBLE);
        TextoUsuario = (TextView) findViewById(R.id.NombreUsuario);
        FotoFB = (ImageView) findViewById(R.id.ImagenUsuario);

        // Obtenemos los datos del usuario
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject objecto, GraphResponse response) {
                        // A failed request brings no object, so nothing is shown or saved.
                        if (objecto == null) {
                            return;
                        }
                        try {
                            // A missing "name" throws JSONException, which skips the saving, the
                            // label and the picture.
                            String name = objecto.getString("name");

                            Usuario = name;

                            // commit writes synchronously; the same editor is reused below to
                            // commit the picture URL.
                            SharedPreferences.Editor editor = GuardaDatos.edit();
                            editor.putString(PREFERENCES_USUARIO_KEY, Usuario);
                            editor.commit();

                            TextoUsuario.setText(Usuario);

                            // The URL sits at picture.data.url, the shape returned for the
                            // "picture.type(large)" field requested below.
                            if (objecto.has("picture")) {
                                JSONObject picture = objecto.getJSONObject("picture");

                                JSONObject data = picture.getJSONObject("data");
                                profilePicUrl = data.getString("url");

                                // La foto la cargamos con el paquete Picasso
                                Picasso.with(Ajustes.this)
                                        .load(profilePicUrl)
                                        .into(FotoFB);

                                editor.putString(PREFERENCES_FOTOPERFIL_KEY, profilePicUrl);
                                editor.commit();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

        Bundle parameters = new Bundle();
        // Of these fields, only name and picture are read by the callback.
        parameters.putString("fields", "id,gender,name,birthday,picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Runs when the tracker reports a null token: toasts the disconnect message and hides the
     * profile panel.
     */
    private void SalirFB() {

        String desconectado = getString(R.string.desconectado);
        makeToast(desconectado);
        LayoutDatos.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides both the profile and button containers so only the confirmation layout is visible.
     */
    public void onResetClick(View view) {
        Vibra();

        LayoutDatos.setVisibility(View.INVISIBLE);
        LayoutBotones.setVisibility(View.INVISIBLE);
        LayoutReset.setVisibility(View.VISIBLE);

    }

    /**
     * Confirms the reset: restores the screen, then sets "Nivel" back to 1 and "Anuncios" to 5;
     * the name, URL and toggle flags are left as stored.
     */
    public void onSiResetClick(View view) {
        Vibra();

        LayoutReset.setVisibility(View.INVISIBLE);
        // The profile panel returns only when a session token is held.
        if (accessToken != null) {
            LayoutDatos.setVisibility(View.VISIBLE);
        }
        LayoutBotones.setVisibility(View.VISIBLE);

        SharedPreferences.Editor editor = GuardaDatos.edit();
        editor.putInt(PREFERENCES_NIVEL_KEY, 1);
        editor.putInt(PREFERENCES_ANUNCIOS_KEY, 5);
        editor.commit();

        String reseteados = getString(R.string.reseteados);
        makeToast(reseteados);
    }

    /**
     * Cancels the reset by restoring the same layouts as a confirmation, without writing
     * preferences.
     */
    public void onNoResetClick(View view) {
        Vibra();

        LayoutReset.setVisibility(View.INVISIBLE);
        if (accessToken != null) {
            LayoutDatos.setVisibility(View.VISIBLE);
        }
        LayoutBotones.setVisibility(View.VISIBLE);
    }

    /**
     * From 0 it switches to 1 silently; from 1 it plays the bubble sound, switches to 0 and calls
     * Vibra, which buzzes only if vibration is at 0. The new flag is committed either way.
     */
    public void onBotonSuenaClick(View view) {
        if (Sonido == 0){
            BotonSonido.setText(getResources().getString(R.string.suenano));
            Sonido = 1;
        }
        else{
            // A fresh player is created on every switch back to 0, so overlapping taps each get
            // their own player.
            reproducir = MediaPlayer.create(this, R.raw.sonido_burbuja);
            // Each player is released once its sound ends.
            reproducir.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            reproducir.start();
            BotonSonido.setText(getResources().getString(R.string.suenasi));
            Sonido = 0;
            Vibra();
        }

        SharedPreferences.Editor editor = GuardaDatos.edit();
        editor.putInt(PREFERENCES_SONAR_KEY, Sonido);
        editor.commit();
    }

    /**
     * Turning vibration off gives no buzz; turning it on sets the flag to 0 first, so the Vibra
     * call right after does buzz as confirmation.
     */
    public void onBotonVibraClick(View view) {
        if (Vibracion == 0){
            BotonVibracion.setText(getResources().getString(R.string.vibrano));
            Vibracion = 1;
        }
        else{
            BotonVibracion.setText(getResources().getString(R.string.vibrasi));
            Vibracion = 0;
            Vibra();
        }

        SharedPreferences.Editor editor = GuardaDatos.edit();
        editor.putInt(PREFERENCES_VIBRAR_KEY, Vibracion);
        editor.commit();
    }

    /**
     * Gives a 50 ms buzz on every button press handled here, but only while Vibracion is 0.
     */
    private void Vibra() {

        if (Vibracion == 0){
            Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vib.vibrate(50);
        }
    }

    // Método para mostrar una notificación Toast por pantalla
    private void makeToast(String toastText) {

        Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
    }

    // Método para obtener el hash key de la aplicación
    public static void showHashKey(Context context) {
        // Logs the Base64 SHA-1 digest of each signing certificate of this package. With
        // Base64.DEFAULT each 20-byte digest becomes 28 characters plus a trailing newline. If
        // either exception is thrown, nothing is logged.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.galrebex.mole",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyhash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i("KeyHash:", keyhash);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * Forwarding to callbackManager is what delivers the login result to the LoginButton callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        callbackManager.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Token change callbacks stop once the screen is no longer visible, and onRestart starts
        // them again.
        accessTokenTracker.stopTracking();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        accessTokenTracker.startTracking();
    }

    /**
     * Back opens Principal explicitly and closes this screen instead of returning to whatever
     * screen lies below.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        i.setComponent(new ComponentName(this, Principal.class));
        startActivity(i);
        this.finish();
    }
}
