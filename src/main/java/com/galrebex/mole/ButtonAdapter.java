/*
 * Feeds a GridView of level buttons: the count comes from "Niveles" and the unlocked level from
 * "Nivel" in the "Contador" preferences, both re-read on each call so changes such as a reset show
 * on the next redraw. Each button shows its 1-based number; buttons below the unlocked level get a
 * star background, the one equal to it the current-level background, and higher ones keep the
 * padlock background. Nine numbers (1, 6, 16, 26, 36, 46, 52, 62, 68) use a coloured variant of
 * each of the three backgrounds with white text. A click on a button is re-raised as an item click
 * on the grid, so level selection is handled by the grid's item click listener.
 */
package com.galrebex.mole;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

public class ButtonAdapter extends BaseAdapter {

    /**
     * Used to create buttons, read the grid cell size and open the preferences.
     */
    private Context mContext;

    /**
     * Last count read by getCount; it defaults to 1 when "Niveles" was never saved.
     */
    int NumeroBotones;
    /**
     * Highest unlocked level, 1-based, re-read from "Nivel" on each getView with default 1.
     */
    int NivelesCompletos;

    SharedPreferences GuardaDatos;
    private static final String PREFERENCES_CONTADOR = "Contador";
    private static final String PREFERENCES_NIVEL_KEY = "Nivel";
    private static final String PREFERENCES_NUMNIVELES_KEY = "Niveles";

    /**
     * Opens the same preferences file that the settings screen writes to.
     */
    public ButtonAdapter(Context c) {

        mContext = c;
        GuardaDatos = c.getSharedPreferences(PREFERENCES_CONTADOR, Context.MODE_PRIVATE);
    }

    /**
     * Example: with "Niveles" at 20 the grid asks for positions 0 to 19.
     */
    public int getCount() {
        NumeroBotones = GuardaDatos.getInt(PREFERENCES_NUMNIVELES_KEY, 1);
        return NumeroBotones;
    }

    /**
     * No item object exists; the grid and the click path work only with positions.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Builds or reuses a square button for a position and styles it from the current "Nivel"
     * value.
     */
    public View getView(final int position, View convertView, ViewGroup parent){

        NivelesCompletos = GuardaDatos.getInt(PREFERENCES_NIVEL_KEY, 1);

        Button but;
        // A recycled button still carries another position's text, colour, background and
        // listener, so each is set again below.
        if(convertView == null) {

            but = new Button(mContext);
            // The same dimension is used for width and height, which keeps every cell square.
            int size = mContext.getResources().getDimensionPixelSize(R.dimen.gridview);
            but.setLayoutParams(new GridView.LayoutParams(size, size));
        } else {
            but = (Button) convertView;
        }

        int IndiceBoton;
        // Positions start at 0 while labels and level numbers start at 1, so position 0 shows "1".
        IndiceBoton = position + 1;
        String text = String.valueOf(IndiceBoton);

        // The view id equals the level number, so the ids run from 1 to the count.
        but.setId(IndiceBoton);
        but.setText(text);
        but.setTextSize(30);
        but.setTypeface(null, Typeface.BOLD);
        but.setTextColor(Color.parseColor("#a8a8a8"));

        // Listener de los botones de niveles disponibles
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds only when this adapter is attached to a GridView; any other
                // parent throws ClassCastException on click.
                GridView gridView = (GridView) parent;
                gridView.performItemClick(v, position, 0);
            }
        });

        // Coloca los fondos de los botones bloqueados
        but.setBackgroundResource(R.drawable.selector_nivel_candado);

        // The nine listed numbers swap the plain padlock for a coloured padlock and white text;
        // every other number keeps the grey one.
        switch (IndiceBoton){
            case 1:
                but.setBackgroundResource(R.drawable.selector_nivel_candado_color_azul);
                but.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 6:
                but.setBackgroundResource(R.drawable.selector_nivel_candado_color_verde);
                but.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 16:
                but.setBackgroundResource(R.drawable.selector_nivel_candado_color_naranja);
                but.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 26:
                but.setBackgroundResource(R.drawable.selector_nivel_candado_color_rosa);
                but.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 36:
                but.setBackgroundResource(R.drawable.selector_nivel_candado_color_marron);
                but.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 46:
                but.setBackgroundResource(R.drawable.selector_nivel_candado_color_rojo);
                but.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 52:
                but.setBackgroundResource(R.drawable.selector_nivel_candado_color_amarillo);
                but.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 62:
                but.setBackgroundResource(R.drawable.selector_nivel_candado_color_negro);
                but.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 68:
                but.setBackgroundResource(R.drawable.selector_nivel_candado_color_estrella);
                but.setTextColor(Color.parseColor("#ffffff"));
                break;
        }

        //Coloca el fondo del boton desbloqueado actual
        if (IndiceBoton == NivelesCompletos) {
            but.setBackgroundResource(R.drawable.selector_nivel);

            switch (IndiceBoton){
                case 1:
                    but.setBackgroundResource(R.drawable.selector_nivel_color_azul);
                    but.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 6:
                    but.setBackgroundResource(R.drawable.selector_nivel_color_verde);
                    but.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 16:
                    but.setBackgroundResource(R.drawable.selector_nivel_color_naranja);
                    but.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 26:
                    but.setBackgroundResource(R.drawable.selector_nivel_color_rosa);
                    but.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 36:
                    but.setBackgroundResource(R.drawable.selector_nivel_color_marron);
                    but.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 46:
                    but.setBackgroundResource(R.drawable.selector_nivel_color_rojo);
                    but.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 52:
                    but.setBackgroundResource(R.drawable.selector_nivel_color_amarillo);
                    but.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 62:
                    but.setBackgroundResource(R.drawable.selector_nivel_color_negro);
                    but.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 68:
                    but.setBackgroundResource(R.drawable.selector_nivel_color_estrella);
                    but.setTextColor(Color.parseColor("#ffffff"));
                    break;
            }
        }

        //Coloca el fondo de los botones desbloqueados
        else if(position < NivelesCompletos) {

            but.setBackgroundResource(R.drawable.selector_nivel_estrella);

            switch (IndiceBoton){
                case 1:
                    but.setBackgroundResource(R.drawable.selector_nivel_estrella_color_azul);
                    but.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 6:
                    but.setBackgroundResource(R.drawable.selector_nivel_estrella_color_verde);
                    but.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 16:
                    but.setBackgroundResource(R.drawable.selector_nivel_estrella_color_naranja);
                    but.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 26:
                    but.setBackgroundResource(R.drawable.selector_nivel_estrella_color_rosa);
                    but.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 36:
                    but.setBackgroundResource(R.drawable.selector_nivel_estrella_color_marron);
                    but.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 46:
                    but.setBackgroundResource(R.drawable.selector_nivel_estrella_color_rojo);
                    but.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 52:
                    but.setBackgroundResource(R.drawable.selector_nivel_estrella_color_amarillo);
                    but.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 62:
                    but.setBackgroundResource(R.drawable.selector_nivel_estrella_color_negro);
                    but.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 68:
                    but.setBackgroundResource(R.drawable.selector_nivel_estrella_color_estrella);
                    but.setTextColor(Color.parseColor("#ffffff"));
                    break;
            }
        }

        return but;
    }
}
