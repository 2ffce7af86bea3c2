package com.galrebex.mole;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class Principal extends AppCompatActivity {


    // DECLARACIONES VARIAS
    int Vibracion;

    // NOMBRES PREFERENCES
    private static final String PREFERENCES_CONTADOR = "Contador";
    private static final String PREFERENCES_VIBRAR_KEY = "Vibrar";

    // PREFERENCES
    SharedPreferences GuardaDatos;



    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.principal);

        // PETICION VIBRACION DESDE MEMORIA
        GuardaDatos = getSharedPreferences(PREFERENCES_CONTADOR,MODE_PRIVATE);
        // Read only here; 0, which is also the default, means vibrate. Both navigation buttons
        // close this screen, so a changed setting is read again when it reopens.
        Vibracion=GuardaDatos.getInt(PREFERENCES_VIBRAR_KEY,0);
    }

    public void onJugarClick(View view) {

        // LLAMAMOS A LA FUNCION PARA VIBRAR EL BOTON
        Vibra();

        // CAMBIAR DE PANTALLA AL PULSAR EL BOTON
        Intent intent=new Intent();
        intent.setComponent(new ComponentName(this,Niveles.class));
        startActivity(intent);
        finish();
    }

    public void onAjustesClick(View view) {

        // LLAMAMOS A LA FUNCION PARA VIBRAR EL BOTON
        Vibra();

        // CAMBIAR DE PANTALLA AL PULSAR EL BOTON
        Intent intent=new Intent();
        intent.setComponent(new ComponentName(this,Ajustes.class));
        startActivity(intent);
        finish();

    }

    public void onGalrebexClick(View view) {

        // LLAMAMOS A LA FUNCION PARA VIBRAR EL BOTON
        Vibra();

        // LINK QUE ME LLEVA A LA PAGINA DEL DESARROLLADOR EN LA TIENDA
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789"));
        // This screen is not finished, so back from the store page returns here.
        startActivity(intent);

    }

    // EVENTO VIBRACION
    private void Vibra(){
        Vibrator vibr = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        if (Vibracion == 0){
            // Same rule as in Niveles: a 50 ms pulse, only when Vibracion is 0.
            vibr.vibrate(50);
        }
    }
}
