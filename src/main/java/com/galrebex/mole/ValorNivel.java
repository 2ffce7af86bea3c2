/*
 * Turns a level number into that level's game settings and hands them on to Nivel. It has no
 * screen of its own. onCreate reads the integer extra "ValorNivel" from the launching Intent and
 * calls IniciarNivel. IniciarNivel picks the time, points target and colour range for that level
 * from a fixed switch table. It writes those four values into the private preferences file
 * "Contador", then starts Nivel with the same level number and finishes itself. Whatever reads
 * these settings must open the same file and use the same key strings and value types.
 */
package com.galrebex.mole;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Acts as a relay between choosing a level and playing it. All of its work happens once, inside
 * onCreate, and the activity closes itself before the user can interact with it.
 */
public class ValorNivel extends AppCompatActivity {

    /**
     * Name of the private SharedPreferences file, not a key. The four constants below are keys
     * inside this file, and a reader must open the file under exactly this name to see the values.
     */
    private static final String PREFERENCES_CONTADOR           = "Contador";
    /**
     * Keys holding accented characters must match byte for byte in any code that reads them back.
     * A reader spelling "Maximo" without the accent would see a missing key and get its own
     * default value instead.
     */
    private static final String PREFERENCES_MAXIMO_KEY           = "Máximo";
    private static final String PREFERENCES_MINIMO_KEY           = "Mínimo";
    /**
     * Holds a long value. The other three keys hold ints, so a reader must fetch this one with
     * getLong and the rest with getInt. SharedPreferences throws ClassCastException when the
     * getter type does not match the stored type.
     */
    private static final String PREFERENCES_TIEMPO_KEY           = "Tiempo";
    private static final String PREFERENCES_PUNTOSSUPERADOS_KEY            = "PuntosSuperados";

    //VARIABLES NUMÉRICAS
    int ValorNivel;
    /**
     * Points target for the chosen level. Across the table it ranges from 3 (levels 14 and 20) up
     * to 147 (level 55).
     */
    int PuntosSuperados;
    /**
     * Lower and upper bounds of the colour range written to preferences. In every case of the
     * table the minimum is either 1 or exactly the maximum minus 4, and it never exceeds the
     * maximum. For example, level 7 gives 6..10 and level 11 gives 1..10.
     */
    int AleatorioMinimoColores;
    int AleatorioMaximoColores;
    /**
     * Time allowance for the level, kept as a long to match the putLong call. Every value in the
     * table is a multiple of 1000, from 1000 to 11000.
     */
    long tiemporestante;

    // COMUNICACIONES
    Bundle NumNivel;
    /**
     * Handle to the "Contador" preferences file, opened in onCreate before IniciarNivel uses it to
     * write.
     */
    SharedPreferences GuardaDatos;

    /**
     * Expects to be started with an extras Bundle containing the int "ValorNivel". If the Intent
     * carries no extras at all, getExtras returns null and the getInt call throws a
     * NullPointerException. If the Bundle exists but lacks the key, getInt returns 0, which
     * matches no level in the table.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1º- OBTENEMOS DATOS EXTRA DE LA INTENCIÓN QUE LLAMÓ A ESTA ACTIVIDAD
        GuardaDatos = getSharedPreferences(PREFERENCES_CONTADOR, Context.MODE_PRIVATE);
        NumNivel = this.getIntent().getExtras();
        ValorNivel = NumNivel.getInt("ValorNivel");
        // Called last so that ValorNivel is already set when the switch reads it. This call also
        // launches Nivel and finishes this activity.
        IniciarNivel();
    }

    /**
     * Fills the four setting fields from the level table, stores them, and launches Nivel. Its
     * result depends only on ValorNivel. Nothing is returned; the effects are the preference
     * writes and the new activity.
     */
    private void IniciarNivel() {
        // Covers levels 1 to 77 with one case each and has no default branch. For any other value,
        // including 0 from a missing extra, the four fields keep their Java default of 0. Those
        // zeros are then written to preferences exactly like real settings.
        switch (ValorNivel) {
            // NIVELES 1 A 5 --> Tiene entre 1 y 5 colores los conejos.
            case 1:
                // Level 1 gives time 7000, target 8 and colours 1..5. These four numbers are
                // exactly what ends up under the four keys when the player picks level 1.
                tiemporestante = 7000;
                PuntosSuperados = 8;
                AleatorioMaximoColores = 5;
                AleatorioMinimoColores = 1;
                break;
            case 2:
                tiemporestante = 7000;
                PuntosSuperados = 10;
                AleatorioMaximoColores = 5;
                AleatorioMinimoColores = 1;
                break;
            case 3:
                tiemporestante = 7000;
                PuntosSuperados = 12;
                AleatorioMaximoColores = 5;
                AleatorioMinimoColores = 1;
                break;
            case 4:
                tiemporestante = 5000;
                PuntosSuperados = 9;
                AleatorioMaximoColores = 5;
                AleatorioMinimoColores = 1;
                break;
            case 5:
                // Level 5 closes the first group with the shortest time and the smallest target of
                // that group (2000 and 4). Most later groups follow the same pattern of a short
                // final level, with level 50 as the exception.
                tiemporestante = 2000;
                PuntosSuperados = 4;
                AleatorioMaximoColores = 5;
                AleatorioMinimoColores = 1;
                break;

            // NIVELES 6 A 10 --> Tiene entre 6 y 10 colores los conejos.
            case 6:
                tiemporestante = 7000;
                PuntosSuperados = 22;
                AleatorioMaximoColores = 10;
                AleatorioMinimoColores = 6;
                break;
            case 7:
                tiemporestante = 7000;
                PuntosSuperados = 24;
                AleatorioMaximoColores = 10;
                AleatorioMinimoColores = 6;
                break;
            case 8:
                tiemporestante = 7000;
                PuntosSuperados = 26;
                AleatorioMaximoColores = 10;
                AleatorioMinimoColores = 6;
                break;
            case 9:
                tiemporestante = 5000;
                PuntosSuperados = 18;
                AleatorioMaximoColores = 10;
                AleatorioMinimoColores = 6;
                break;
            case 10:
                tiemporestante = 2000;
                PuntosSuperados = 8;
                AleatorioMaximoColores = 10;
                AleatorioMinimoColores = 6;
                break;

            // NIVELES 11 A 15 --> Tiene entre 1 y 10 colores los conejos.
            case 11:
                // From here on, groups alternate between a narrow band, where the minimum is the
                // maximum minus 4, and a wide band starting at 1 with the same maximum. The
                // maximum grows by 5 each time a new narrow band appears.
                tiemporestante = 7000;
                PuntosSuperados = 16;
                AleatorioMaximoColores = 10;
                AleatorioMinimoColores = 1;
                break;
            case 12:
                tiemporestante = 10000;
                PuntosSuperados = 26;
                AleatorioMaximoColores = 10;
                AleatorioMinimoColores = 1;
                break;
            case 13:
                tiemporestante = 6000;
                PuntosSuperados = 17;
                AleatorioMaximoColores = 10;
                AleatorioMinimoColores = 1;
                break;
            case 14:
                // Level 14 has the smallest time in the table, 1000, paired with a target of only
                // 3.
                tiemporestante = 1000;
                PuntosSuperados = 3;
                AleatorioMaximoColores = 10;
                AleatorioMinimoColores = 1;
                break;
            case 15:
                tiemporestante = 7000;
                PuntosSuperados = 22;
                AleatorioMaximoColores = 10;
                AleatorioMinimoColores = 1;
                break;

            // NIVELES 16 A 20 --> Tiene entre 11 y 15 colores los conejos.
            case 16:
                tiemporestante = 9000;
                PuntosSuperados = 10;
                AleatorioMaximoColores = 15;
                AleatorioMinimoColores = 11;
                break;
            case 17:
                tiemporestante = 7000;
                PuntosSuperados = 9;
                AleatorioMaximoColores = 15;
                AleatorioMinimoColores = 11;
                break;
            case 18:
                tiemporestante = 5000;
                PuntosSuperados = 7;
                AleatorioMaximoColores = 15;
                AleatorioMinimoColores = 11;
                break;
            case 19:
                tiemporestante = 7000;
                PuntosSuperados = 10;
                AleatorioMaximoColores = 15;
                AleatorioMinimoColores = 11;
                break;
            case 20:
                tiemporestante = 2000;
                PuntosSuperados = 3;
                AleatorioMaximoColores = 15;
                AleatorioMinimoColores = 11;
                break;

            // NIVELES 21 A 25 --> Tiene entre 1 y 15 colores los conejos.
            case 21:
                tiemporestante = 5000;
                PuntosSuperados = 10;
                AleatorioMaximoColores = 15;
                AleatorioMinimoColores = 1;
                break;
            case 22:
                tiemporestante = 7000;
                PuntosSuperados = 16;
                AleatorioMaximoColores = 15;
                AleatorioMinimoColores = 1;
                break;
            case 23:
                tiemporestante = 9000;
                PuntosSuperados = 21;
                AleatorioMaximoColores = 15;
                AleatorioMinimoColores = 1;
                break;
            case 24:
                // Level 24 has the largest time in the table, 11000, with a target of 27.
                tiemporestante = 11000;
                PuntosSuperados = 27;
                AleatorioMaximoColores = 15;
                AleatorioMinimoColores = 1;
                break;
            case 25:
                tiemporestante = 2000;
                PuntosSuperados = 5;
                AleatorioMaximoColores = 15;
                AleatorioMinimoColores = 1;
                break;

            // NIVELES 26 A 30 --> Tiene entre 16 y 20 colores los conejos.
            case 26:
                tiemporestante = 6000;
                PuntosSuperados = 18;
                AleatorioMaximoColores = 20;
                AleatorioMinimoColores = 16;
                break;
            case 27:
                tiemporestante = 7000;
                PuntosSuperados = 22;
                AleatorioMaximoColores = 20;
                AleatorioMinimoColores = 16;
                break;
            case 28:
                tiemporestante = 5000;
                PuntosSuperados = 16;
                AleatorioMaximoColores = 20;
                AleatorioMinimoColores = 16;
                break;
            case 29:
                tiemporestante = 7000;
                PuntosSuperados = 24;
                AleatorioMaximoColores = 20;
                AleatorioMinimoColores = 16;
                break;
            case 30:
                tiemporestante = 1000;
                PuntosSuperados = 4;
                AleatorioMaximoColores = 20;
                AleatorioMinimoColores = 16;
                break;

            // NIVELES 31 A 35 --> Tiene entre 1 y 20 colores los conejos.
            case 31:
                tiemporestante = 4000;
                PuntosSuperados = 9;
                AleatorioMaximoColores = 20;
                AleatorioMinimoColores = 1;
                break;
            case 32:
                tiemporestante = 8000;
                PuntosSuperados = 20;
                AleatorioMaximoColores = 20;
                AleatorioMinimoColores = 1;
                break;
            case 33:
                tiemporestante = 7000;
                PuntosSuperados = 19;
                AleatorioMaximoColores = 20;
                AleatorioMinimoColores = 1;
                break;
            case 34:
                tiemporestante = 6000;
                PuntosSuperados = 17;
                AleatorioMaximoColores = 20;
                AleatorioMinimoColores = 1;
                break;
            case 35:
                tiemporestante = 2000;
                PuntosSuperados = 6;
                AleatorioMaximoColores = 20;
                AleatorioMinimoColores = 1;
                break;

            // NIVELES 36 A 40 --> Tiene entre 21 y 25 colores los conejos.
            case 36:
                tiemporestante = 7000;
                // In the 21..25 band the targets jump to between 20 and 95, several times those of
                // the earlier bands with similar times. Level 38, for example, asks for 95 in
                // 9000.
                PuntosSuperados = 65;
                AleatorioMaximoColores = 25;
                AleatorioMinimoColores = 21;
                break;
            case 37:
                tiemporestante = 6000;
                PuntosSuperados = 60;
                AleatorioMaximoColores = 25;
                AleatorioMinimoColores = 21;
                break;
            case 38:
                tiemporestante = 9000;
                PuntosSuperados = 95;
                AleatorioMaximoColores = 25;
                AleatorioMinimoColores = 21;
                break;
            case 39:
                tiemporestante = 7000;
                PuntosSuperados = 75;
                AleatorioMaximoColores = 25;
                AleatorioMinimoColores = 21;
                break;
            case 40:
                tiemporestante = 2000;
                PuntosSuperados = 20;
                AleatorioMaximoColores = 25;
                AleatorioMinimoColores = 21;
                break;

            // NIVELES 41 A 45 --> Tiene entre 1 y 25 colores los conejos.
            case 41:
                tiemporestante = 8000;
                PuntosSuperados = 32;
                AleatorioMaximoColores = 25;
                AleatorioMinimoColores = 1;
                break;
            case 42:
                tiemporestante = 9000;
                PuntosSuperados = 36;
                AleatorioMaximoColores = 25;
                AleatorioMinimoColores = 1;
                break;
            case 43:
                tiemporestante = 7000;
                PuntosSuperados = 28;
                AleatorioMaximoColores = 25;
                AleatorioMinimoColores = 1;
                break;
            case 44:
                tiemporestante = 7000;
                PuntosSuperados = 30;
                AleatorioMaximoColores = 25;
                AleatorioMinimoColores = 1;
                break;
            case 45:
                tiemporestante = 3000;
                PuntosSuperados = 14;
                AleatorioMaximoColores = 25;
                AleatorioMinimoColores = 1;
                break;

            // NIVEL 46 --> Tiene entre 26 y 30 colores los conejos. NIVELES 47 A 50 --> Tiene entre 1 y 30.
            case 46:
                // Level 46 is the only level with the 26..30 band. Levels 47 to 51 then widen it
                // to 1..30.
                tiemporestante = 8000;
                PuntosSuperados = 20;
                AleatorioMaximoColores = 30;
                AleatorioMinimoColores = 26;
                break;
            case 47:
                tiemporestante = 5000;
                PuntosSuperados = 16;
                AleatorioMaximoColores = 30;
                AleatorioMinimoColores = 1;
                break;
            case 48:
                tiemporestante = 7000;
                PuntosSuperados = 30;
                AleatorioMaximoColores = 30;
                AleatorioMinimoColores = 1;
                break;
            case 49:
                tiemporestante = 8000;
                PuntosSuperados = 31;
                AleatorioMaximoColores = 30;
                AleatorioMinimoColores = 1;
                break;
            case 50:
                tiemporestante = 9000;
                PuntosSuperados = 33;
                AleatorioMaximoColores = 30;
                AleatorioMinimoColores = 1;
                break;

            // NIVEL 51 --> Tiene entre 1 y 30 colores los conejos. NIVELES 52 A 55 --> Tiene entre 31 y 35.
            case 51:
                tiemporestante = 2000;
                PuntosSuperados = 10;
                AleatorioMaximoColores = 30;
                AleatorioMinimoColores = 1;
                break;
            case 52:
                tiemporestante = 8000;
                // The 31..35 band on levels 52 to 56 carries some of the highest targets, between
                // 42 and 147. Level 55 needs 147 with a time of 10000.
                PuntosSuperados = 98;
                AleatorioMaximoColores = 35;
                AleatorioMinimoColores = 31;
                break;
            case 53:
                tiemporestante = 9000;
                PuntosSuperados = 126;
                AleatorioMaximoColores = 35;
                AleatorioMinimoColores = 31;
                break;
            case 54:
                tiemporestante = 7000;
                PuntosSuperados = 98;
                AleatorioMaximoColores = 35;
                AleatorioMinimoColores = 31;
                break;
            case 55:
                tiemporestante = 10000;
                PuntosSuperados = 147;
                AleatorioMaximoColores = 35;
                AleatorioMinimoColores = 31;
                break;

            // NIVEL 56 --> Tiene entre 31 y 35 colores los conejos. NIVELES 57 A 60 --> Tiene entre 1 y 35.
            case 56:
                tiemporestante = 3000;
                PuntosSuperados = 42;
                AleatorioMaximoColores = 35;
                AleatorioMinimoColores = 31;
                break;
            case 57:
                tiemporestante = 5000;
                PuntosSuperados = 26;
                AleatorioMaximoColores = 35;
                AleatorioMinimoColores = 1;
                break;
            case 58:
                tiemporestante = 4000;
                PuntosSuperados = 21;
                AleatorioMaximoColores = 35;
                AleatorioMinimoColores = 1;
                break;
            case 59:
                tiemporestante = 7000;
                PuntosSuperados = 38;
                AleatorioMaximoColores = 35;
                AleatorioMinimoColores = 1;
                break;
            case 60:
                tiemporestante = 6000;
                PuntosSuperados = 30;
                AleatorioMaximoColores = 35;
                AleatorioMinimoColores = 1;
                break;

            // NIVEL 61 --> Tiene entre 1 y 35 colores los conejos. NIVEL 62 --> Tiene entre 36 y 40. NIVELES 63 A 65 --> Tiene entre 1 y 40.
            case 61:
                tiemporestante = 2000;
                PuntosSuperados = 15;
                AleatorioMaximoColores = 35;
                AleatorioMinimoColores = 1;
                break;
            case 62:
                // Level 62 is the only level using the 36..40 band. The levels around it use 1..35
                // or 1..40.
                tiemporestante = 8000;
                PuntosSuperados = 32;
                AleatorioMaximoColores = 40;
                AleatorioMinimoColores = 36;
                break;
            case 63:
                tiemporestante = 8000;
                PuntosSuperados = 45;
                AleatorioMaximoColores = 40;
                AleatorioMinimoColores = 1;
                break;
            case 64:
                tiemporestante = 6000;
                PuntosSuperados = 30;
                AleatorioMaximoColores = 40;
                AleatorioMinimoColores = 1;
                break;
            case 65:
                tiemporestante = 7000;
                PuntosSuperados = 42;
                AleatorioMaximoColores = 40;
                AleatorioMinimoColores = 1;
                break;

            // NIVELES 66 Y 67 --> Tiene entre 1 y 40 colores los conejos. NIVELES 68 A 70 --> Tiene entre 41 y 45.
            case 66:
                tiemporestante = 5000;
                PuntosSuperados = 30;
                AleatorioMaximoColores = 40;
                AleatorioMinimoColores = 1;
                break;
            case 67:
                tiemporestante = 4000;
                PuntosSuperados = 22;
                AleatorioMaximoColores = 40;
                AleatorioMinimoColores = 1;
                break;
            case 68:
                tiemporestante = 7000;
                // Levels 68 to 72 use the last narrow band, 41..45, again with large targets from
                // 40 to 145.
                PuntosSuperados = 138;
                AleatorioMaximoColores = 45;
                AleatorioMinimoColores = 41;
                break;
            case 69:
                tiemporestante = 5000;
                PuntosSuperados = 100;
                AleatorioMaximoColores = 45;
                AleatorioMinimoColores = 41;
                break;
            case 70:
                tiemporestante = 6000;
                PuntosSuperados = 121;
                AleatorioMaximoColores = 45;
                AleatorioMinimoColores = 41;
                break;

            // NIVELES 71 Y 72 --> Tiene entre 41 y 45 colores los conejos. NIVELES 73 A 75 --> Tiene entre 1 y 45.
            case 71:
                tiemporestante = 7000;
                PuntosSuperados = 145;
                AleatorioMaximoColores = 45;
                AleatorioMinimoColores = 41;
                break;
            case 72:
                tiemporestante = 2000;
                PuntosSuperados = 40;
                AleatorioMaximoColores = 45;
                AleatorioMinimoColores = 41;
                break;
            case 73:
                tiemporestante = 7000;
                PuntosSuperados = 52;
                AleatorioMaximoColores = 45;
                AleatorioMinimoColores = 1;
                break;
            case 74:
                tiemporestante = 4000;
                PuntosSuperados = 29;
                AleatorioMaximoColores = 45;
                AleatorioMinimoColores = 1;
                break;
            case 75:
                tiemporestante = 6000;
                PuntosSuperados = 44;
                AleatorioMaximoColores = 45;
                AleatorioMinimoColores = 1;
                break;

            // NIVELES 76 Y 77 --> Tiene entre 1 y 45 colores los conejos.
            case 76:
                tiemporestante = 7000;
                PuntosSuperados = 52;
                AleatorioMaximoColores = 45;
                AleatorioMinimoColores = 1;
                break;
            case 77:
                // Level 77 is the highest level the table knows. Passing 78 or above reaches no
                // case, so all four stored values become 0 unless a matching case is added here.
                tiemporestante = 5000;
                PuntosSuperados = 40;
                AleatorioMaximoColores = 45;
                AleatorioMinimoColores = 1;
                break;
        }

        // EDITAMOS DATOS
        SharedPreferences.Editor editor = GuardaDatos.edit();
        // Each level writes all four keys. Values left over from an earlier level are therefore
        // always overwritten and never mixed with the new level's settings.
        editor.putInt(PREFERENCES_MAXIMO_KEY, AleatorioMaximoColores); // Guardamos máximo número de colores aleatorios dentro de un huevo
        editor.putInt(PREFERENCES_MINIMO_KEY, AleatorioMinimoColores); // Guardamos mínimo número de colores aleatorios dentro de un huevo
        editor.putLong(PREFERENCES_TIEMPO_KEY, tiemporestante); // Guardamos el tiempo restante del nivel
        editor.putInt(PREFERENCES_PUNTOSSUPERADOS_KEY, PuntosSuperados); // Guardamos cuantos puntos hay que superar
        // commit writes synchronously and blocks until the file is saved. The new settings are
        // therefore stored before Nivel is launched just below.
        editor.commit(); // Aplicamos cambios

        // DEJAMOS TODO PREPARADO PARA INICIAR LA ACTIVIDAD DE NIVEL
        Intent intent = new Intent(ValorNivel.this, Nivel.class); // BUSCAMOS LA INTENCIÓN
        // The level number travels to Nivel twice: here as an Intent extra under the same key this
        // activity received it with, and indirectly through the preference values derived from it.
        intent.putExtra("ValorNivel",ValorNivel); // PASAMOS LAS VARIABLES EXTRA
        // Starting Nivel from inside onCreate means this activity never becomes usable. It only
        // forwards the level.
        startActivity(intent); // INICIAMOS LA AVTIVIDAD
        // Finishing removes this relay from the back stack. Pressing Back in Nivel then does not
        // return to an activity that has no screen of its own.
        finish();
    }
}
