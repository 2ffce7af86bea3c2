package com.galrebex.mole;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class Login extends AppCompatActivity{

    private static final String TAG = Login.class.getName();

    // DECLARACIONES
    Bundle PantallaAnterior;
    int ValorPantallaAnterior;

    // DECLARACIONES ACCESO FACEBOOK
    private AccessTokenTracker accessTokenTracker;
    private AccessToken accessToken;
    private CallbackManager callbackManager;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs once the SDK is ready. A saved token opens Share with PantallaAjustes 1 straight
        // away, but this screen is not finished, so it stays below Share.
        FacebookSdk.sdkInitialize(getApplicationContext(), new FacebookSdk.InitializeCallback() {
            @Override

            // Se ejecutará en cualquier momento, al inicio ya que el usuario puede tener el token activado
            public void onInitialized() {
                accessToken = AccessToken.getCurrentAccessToken();

                if (accessToken == null) {
                    Log.d(TAG, "not log in yet");
                } else {
                    Log.d(TAG, "Logged in");

                    // En caso de que ya esté conectado lo mandamos directamente a Share
                    Intent intent = new Intent(Login.this, Share.class);
                    intent.putExtra("PantallaAjustes",1);
                    startActivity(intent);
                }

            }
        });

        // PETICION DE CONTENIDO GRAFICO
        setContentView(R.layout.login);

        // PET. INFORMACION PANTALLA ANTERIOR
        PantallaAnterior=getIntent().getExtras();
        // 0 means the screen was opened from the start of the app (Niveles passes 0), and 1 means
        // it was opened from the options. A missing key also reads as 0. Any other value means
        // neither back press nor a successful login closes this screen.
        ValorPantallaAnterior=PantallaAnterior.getInt("PantallaAnterior");

        // CREAMOS CALLBACK DE FACEBOOK
        callbackManager = CallbackManager.Factory.create();

        //MANTENMOS ACTIVO EL TOKEN PARA QUE SEA DETECTADO EN CASO DE QUE SE CIERRE LA SESION
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                accessToken = currentAccessToken;

                // En caso de que se salga, avisamos de la desconexion
                if (accessToken == null){
                    // A logout only shows a toast; no screen change follows.
                    SalirFB();
                }
            }
        };

        // CREAMOS BOTON PARA INICIAR SESION EN FACEBOOK
        LoginButton loginButton = (LoginButton)findViewById(R.id.login_button);

        // VINCULAMOS ESTE BOTON AL CALLBACK CREADO ANTERIORMENTE
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            //SE EJECUTA EN CASO DE QUE SE HAYA INICIADO SESION CORRECTAMENTE
            @Override
            public void onSuccess(LoginResult loginResult) {

                String textoToast = getString(R.string.conectado);
                makeToast(textoToast);
                accessToken = loginResult.getAccessToken();

                // CAMBIO DE PANTALLA, LANZAMOS SHARE
                Intent aplicacion = new Intent(Login.this, Share.class);
                aplicacion.putExtra("PantallaAjustes",1);
                startActivity(aplicacion);


                // EN CASO DE DE QUE ESTA PANTALLA VENGA DEL INICIO DE LA APLICACION SE CIERRA Y VE A NIVELES
                if (ValorPantallaAnterior == 0){
                    Intent aplicacion2 = new Intent(Login.this, Niveles.class);
                    startActivity(aplicacion2);
                    finish();
                }

                // EN CASO DEL QUE EL ORIGEN SEA OPCIONES SE CIERRA
                if (ValorPantallaAnterior==1){
                    finish();
                }

            }

            //SE EJECUTA CUANDO SE CANCELA EL LOGIN
            @Override
            public void onCancel() {

                // CASO EN EL QUE SIGAMOS SIN INICIAR LA SESION , FINALIZA LA VENTANA LOGIN Y VA A NIVELES
                String textoToast = getString(R.string.loginCancelado);
                makeToast(textoToast);
                // Cancel and error ignore the origin: both always go to Niveles and close this
                // screen.
                Intent aplicacion = new Intent(Login.this, Niveles.class);
                startActivity(aplicacion);
                finish();
            }

            //SE EJECUTA CUANDO HAY ALGUN ERROR EN EL PROCESO DE LOGUEO
            @Override
            public void onError(FacebookException exception) {

                // EN CASO DE ERROR, LANZO UN MENSAJE AVISANDO Y CIERRO LA PANTALLA
                String textoToast = getString(R.string.loginError);
                makeToast(textoToast);
                Intent aplicacion = new Intent(Login.this, Niveles.class);
                startActivity(aplicacion);
                finish();
            }
        });

        // PERMISOS DE LECTURA QUE NECESITA LA APLICACION EN FACEBOOK
        loginButton.setReadPermissions(Arrays.asList("user_friends","public_profile"));


        // Logouts are watched from here on while the screen is visible: onStop stops the
        // tracker and onRestart starts it again.
        accessTokenTracker.startTracking();

        // HASH KEY
        showHashKey(this);
    }

    // EJECUCION AUTOMATICA AL SALIRNOS DE FACEBOOK
    private void SalirFB(){

        // PRINTAMOS VENTANA AVISANDO DE LA DESCONEXION
        String textoToast = getString(R.string.desconectado);
        makeToast(textoToast);

    }

    // CREAMOS UN MENSAJE POR PANTALLA
    private void makeToast(String textoToast){
        Toast.makeText(Login.this, textoToast,Toast.LENGTH_LONG).show();
    }

    /**
     * Logs a Base64 SHA-1 digest of each signing certificate of this hard-coded package. A missing
     * package or algorithm is swallowed, and nothing is logged.
     */
    public static void showHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.galrebex.mole", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) { } catch (NoSuchAlgorithmException e) { }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the login result to the callback manager. Without it, the onSuccess, onCancel
        // and onError callbacks registered on the button never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    protected void onStop() {
        super.onStop();
        accessTokenTracker.stopTracking();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        accessTokenTracker.startTracking();
    }

    @Override
    public void onBackPressed() {

        // super is not called, so back only acts for origin 0 or 1. Any other value keeps this
        // screen open.
        if (ValorPantallaAnterior == 0){
            startActivity(new Intent(Login.this, Niveles.class));
            finish();
        }
        if (ValorPantallaAnterior==1){
            finish();
        }
    }
}
