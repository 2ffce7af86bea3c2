package com.galrebex.mole;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class Niveles extends AppCompatActivity{

    // DECLARACIONES VARIAS
    int NumeroBotones = 77;     // 77 ES EL NUMERO TOTAL DE NIVELES
    int NivelesCompletos = 0;   // NIVELES COMPLETADOS
    int ValorBoton = 0;         // Pasar el valor del boton pulsado a la activity
    int Vibracion;
    int Cabecera;

    // DECLARACIONES TEXTOS PRINCIPALES
    TextView TextoNivel;
    TextView TextoUsuario;
    TextView ValorNivel;

    // DECLARACIONES CABECERA
    ConstraintLayout CabeceraNoFacebook;
    ConstraintLayout CabeceraSiFacebook;

    // DECLARACIONES VARIAS
    String Usuario;

    // DECLARACION CARGA IMAGEN DE PERFIL
    private AccessToken accessToken;
    String profilePicUrl;
    ImageView FotoFB;

    // NOMBRES PREFERENCES
    private static final String PREFERENCES_USUARIO_KEY = "Usuario";
    private static final String PREFERENCES_CONTADOR = "Contador";
    private static final String PREFERENCES_NIVEL_KEY = "Nivel";
    private static final String PREFERENCES_NUMNIVELES_KEY = "Niveles";
    private static final String PREFERENCES_VIBRAR_KEY = "Vibrar";
    private static final String PREFERENCES_FOTOPERFIL_KEY = "FotoPerfil";

    // PREFERENCES
    SharedPreferences GuardaDatos;

    protected void onCreate(Bundle savedInstanceState) {

        // Compruebo si estoy conectado a facebook o no
        // SI , cargo la cabecera con el color oscuro y el logo, ademas de los textos correspondientes, NIVEL Y USUARIO
        // NO , cargo cabecera con niveles y boton de acceso a Facebook

        // LLamo a la libreria de facebook
        accessToken = AccessToken.getCurrentAccessToken();

        // Cabecera 0 selects the header with the login button, and 1 selects the logged-in header.
        // With a token, Share is opened on top, yet this screen still builds itself.
        if (accessToken == null){
            Cabecera = 0;
        }else{
            Cabecera = 1;

            // En caso de que ya esté conectado lo mandamos directamente a Share
            Intent intent = new Intent(Niveles.this, Share.class);
            intent.putExtra("PantallaAjustes",1);
            startActivity(intent);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.niveles);

        // CARGO EN LA VARIABLE NIVEL EL VALOR ALMACENADO.
        GuardaDatos = getSharedPreferences(PREFERENCES_CONTADOR,Context.MODE_PRIVATE);
        // Highest level that may be played; levels 1 up to this value are open. The default of 1
        // leaves only the first level open on a fresh install.
        NivelesCompletos = GuardaDatos.getInt(PREFERENCES_NIVEL_KEY,1);

        // GUARDO EN UNA VARIABLE EL NUMERO DE NIVELES, PARA COMPARAR si has completado todos o no
        SharedPreferences.Editor editor = GuardaDatos.edit();
        // The total is rewritten on every start so that progress is compared against the current
        // level count. commit writes synchronously.
        editor.putInt(PREFERENCES_NUMNIVELES_KEY,NumeroBotones);
        editor.commit();


        // RECUPERO LOS VALORES DEL NOMBRE Y DE LA VIBRACION.
        Usuario=GuardaDatos.getString(PREFERENCES_USUARIO_KEY," ");
        // 0 means vibration is on, and 0 is also the default when nothing is stored.
        Vibracion=GuardaDatos.getInt(PREFERENCES_VIBRAR_KEY,0);

        // DECLARO GRIDVIEW EN LA QUE SE GENERAN LOS BOTONES POR PROGRAMACION
        GridView gridView = (GridView) findViewById(R.id.GridView);
        gridView.setAdapter(new ButtonAdapter(this));

        // EVENTO EN EL QUE AL PULSAR EN UNO DE LOS BOTONES QUE TENGO , AVISO CON UNA VIBRACION
        // COMPRUEBO SI EL NIVEL SELECCIONADO ESTA DESBLOQUEADO: EN CASO ASI, PULSO EL BOTON Y LANZO LA PROXIMA PANTALLA
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Vibra();
                // FUNCION PARA DETECTAR QUE BOTON HA SIDO PULSADO
                ValorBoton=(position + 1);
                // position is 0-based, so the level number is position+1. With a stored value of
                // 5, positions 0 to 4 open, and tapping position 5 (level 6) only shows the locked
                // toast.
                if (NivelesCompletos<ValorBoton){
                    Toast.makeText(Niveles.this,getString(R.string.toast_bloqueado), Toast.LENGTH_LONG).show();

                    //NO HACE NADA EN CASO DE NO ESTAR CARGADO EL NIVEL, MUESTRA UN TOAST AVISANDO
                } else {
                    SiguientePantalla();
                    //CAMBIO DE PANTALLLA
                }
            }
        });

        CabeceraNoFacebook = (ConstraintLayout)findViewById(R.id.CabeceraValores);
        CabeceraSiFacebook = (ConstraintLayout)findViewById(R.id.CabeceraFacebook);

        // SELECCIONAR CABECERA SEGUN HAYAS INICIADO SESION O NO EN FACEBOOK
        if (Cabecera == 0){

            // LA PRIMERA CABECERA DEBE SER VISIBLE, LA SEGUNDA INVISIBLE
            CabeceraNoFacebook.setVisibility(View.VISIBLE);
            CabeceraSiFacebook.setVisibility(View.INVISIBLE);

            ValorNivel = (TextView) findViewById(R.id.TextoValorPuntuacion);

            // COMPRUEBO QUE EL VALOR ALMACENADO NO SEA MAYOR QUE 77 PARA PODER INDICARLO EN VALOR NIVEL
            if (NivelesCompletos<=NumeroBotones){
                ValorNivel.setText(NivelesCompletos+"/"+NumeroBotones);

            } else {

                // DE LO CONTRARIO , RELLENO EL VALOR NIVEL CON EL VALOR ALMACENADO MENOS UNO
                ValorNivel.setText((NivelesCompletos-1)+"/"+NumeroBotones);
            }




        }else{

            // PONGO VISIBLE LA VENTANA SEGUNDA E INVISIBLE LA PRIMERA
            CabeceraSiFacebook.setVisibility(View.VISIBLE);
            CabeceraNoFacebook.setVisibility(View.INVISIBLE);

            // INICIALIZO VARIABLES DE NIVEL Y NOMBRE
            TextoNivel = (TextView) findViewById(R.id.TextoValorNivel);
            TextoUsuario = (TextView) findViewById(R.id.TextoNombre);
            FotoFB = (ImageView) findViewById(R.id.EventoFB);


            // COMPRUEBO QUE EL VALOR ALMACENADO NO SEA MAYOR QUE 77 PARA PODER INDICARLO EN VALOR NIVEL
            if (NivelesCompletos<=NumeroBotones){
                TextoNivel.setText(NivelesCompletos+"/"+NumeroBotones);

            } else {

                // DE LO CONTRARIO , RELLENO EL VALOR NIVEL CON EL VALOR ALMACENADO MENOS UNO
                TextoNivel.setText((NivelesCompletos-1)+"/"+NumeroBotones);
            }

            // OBTENGO EL NOMBRE DE FACEBOOK PARA INCLUIRLO EN EL NOMBRE
            // OBTENEMOS TAMBIEN LA FOTO DE PERFIL Y LA CARGAMOS A LA VENTANA, IGUAL QUE EL RESTO DE INFORMACION
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // SIN DATOS SI LA PETICION HA FALLADO
                            if (object == null) {
                                return;
                            }
                            try {
                                // A reply without "name" throws here, so neither the name nor the
                                // picture is saved or shown.
                                String name = object.getString("name");
                                Usuario = name;

                                SharedPreferences.Editor editor = GuardaDatos.edit();
                                editor.putString(PREFERENCES_USUARIO_KEY,Usuario);
                                editor.commit();

                                TextoUsuario.setText(Usuario);
                                // COMPRUEBO SI TENGO FOTO DE PERFIL O NO EN EL SOCIAL NETWORK
                                if (object.has("picture")) {
                                    profilePicUrl = object.getJSONObject("picture").getJSONObject("data").getString("url");
                                    Picasso.with(Niveles.this).load(profilePicUrl).into(FotoFB);

                                    //GUARDO EL URL DE LA FOTO DE PERFIL
                                    editor.putString(PREFERENCES_FOTOPERFIL_KEY,profilePicUrl);
                                    editor.commit();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
            Bundle parameters = new Bundle();
            // picture.type(large) returns the nested picture.data.url read above.
            parameters.putString("fields", "id,gender,name,birthday,picture.type(large)");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    // EN CASO DE PULSAR AL BOTON LANZA LA PANTALLA LOGIN
    public void onLoginFacebookClick(View view) {

        Vibra();
        Intent i = new Intent(this,Login.class);
        // 0 tells Login it came from here, so on success or back it reopens Niveles. This screen
        // closes now.
        i.putExtra("PantallaAnterior",0);
        startActivity(i);

        // AL ABANDONAR NIVELES LA DESTRUYO COMPLETAMENTE
        finish();

    }

    // EVENTO VIBRACION
    private void Vibra(){
        Vibrator vibr = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // SI LA VIBRACION ESTA ACTIVADA (0) VIBRO EL DEVICE CON ESTA FUNCION
        if (Vibracion == 0){
            // A 50 ms pulse.
            vibr.vibrate(50);
        }
    }

    // CAMBIO DE PANTALLA
    public void SiguientePantalla(){

        Intent intent=new Intent();
        // Opens the ValorNivel activity with the 1-based level under "ValorNivel". Finishing here
        // means coming back recreates this screen, so the locks and header reread the stored
        // progress.
        intent.setComponent(new ComponentName(this,ValorNivel.class));
        intent.putExtra("ValorNivel",ValorBoton);
        startActivity(intent);

        // FINALIZO ESTA PANTALLA PARA QUE VUELVA A ARRANCAR EN CASO DE VOLVER
        finish();

    }

    // CAMBIO DE COMPORTAMIENTO DE LA PANTALLA AL OPRIMIR EL BOTON DE ATRAS
    public void onBackPressed() {

        Intent intent=new Intent();
        // Back always returns to Principal and closes this screen instead of popping the stack.
        intent.setComponent(new ComponentName(this,Principal.class));
        startActivity(intent);
        finish();
    }
}
