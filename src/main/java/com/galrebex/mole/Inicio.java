/*
 * Shows a splash screen that, after 850 ms, buzzes for 25 ms and opens Principal, unless back or
 * leaving the screen has set the cancel flag first; either way the splash then finishes.
 */
package com.galrebex.mole;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;

public class Inicio extends AppCompatActivity {

    /**
     * 0 until back or onPause sets it to 1, which onFinish reads to skip the buzz and the start of
     * Principal.
     */
    int InicioCancelado = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inicio);

        // The 1000 ms tick interval is longer than the 850 ms total, so onTick does no work and
        // only onFinish matters.
        CountDownTimer cuentaInicio = new CountDownTimer(850, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                // Back and leaving the screen set InicioCancelado, so a cancelled splash closes
                // without buzzing or starting Principal.
                if(InicioCancelado == 0){
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(25);

                    Intent jugar = new Intent(Inicio.this, Principal.class);
                    startActivity(jugar);
                    finish();

                }
                else{
                    finish();
                }
            }
        };
        cuentaInicio.start();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends the splash, and the pending timer then opens nothing.
        InicioCancelado = 1;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public void onBackPressed() {
        InicioCancelado = 1;
        finish();
    }
}
