/*
 * Opens the level grid with a saved "Nivel" and reads each cell through the GridView's adapter,
 * checking labels, the header, backgrounds, locking and navigation.
 */
package com.galrebex.mole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Test;

public class NivelesTest extends PruebaAndroid {

    private static Button boton(Niveles niveles, int numero) {
        GridView rejilla = niveles.findViewById(R.id.GridView);
        // Levels count from 1 and adapter positions from 0, so level n is position n - 1. getView
        // builds the cell without any scrolling.
        return (Button) rejilla.getAdapter().getView(numero - 1, null, rejilla);
    }

    private static int fondo(Niveles niveles, int numero) {
        return shadowOf(boton(niveles, numero).getBackground()).getCreatedFromResId();
    }

    @Test
    public void muestraLos77NivelesSegunElProgreso() {
        datos.edit().putInt("Nivel", 6).commit();
        Niveles niveles = abrir(Niveles.class);

        GridView rejilla = niveles.findViewById(R.id.GridView);
        assertEquals(77, rejilla.getAdapter().getCount());
        assertEquals("7", boton(niveles, 7).getText().toString());
        assertEquals("6/77", texto(niveles, R.id.TextoValorPuntuacion));
        // With "Nivel" 6, levels 1 and 2, below it, carry a star, and 1 is also marked blue. Level
        // 6 itself gets green without a star, 7 is locked and 16 is locked with the orange mark.
        assertEquals(R.drawable.selector_nivel_estrella_color_azul, fondo(niveles, 1));
        assertEquals(R.drawable.selector_nivel_estrella, fondo(niveles, 2));
        assertEquals(R.drawable.selector_nivel_color_verde, fondo(niveles, 6));
        assertEquals(R.drawable.selector_nivel_candado, fondo(niveles, 7));
        assertEquals(R.drawable.selector_nivel_candado_color_naranja, fondo(niveles, 16));
    }

    @Test
    public void unNivelBloqueadoAvisaYUnoAbiertoLoPrepara() {
        datos.edit().putInt("Nivel", 3).commit();
        Niveles niveles = abrir(Niveles.class);

        // Level 4 is above the saved 3, so it only toasts toast_bloqueado. Level 3 is open, starts
        // ValorNivel with its number and closes the grid.
        boton(niveles, 4).performClick();
        assertEquals(niveles.getString(R.string.toast_bloqueado), toast());
        assertNull(abierta(niveles));

        boton(niveles, 3).performClick();
        Intent preparar = abierta(niveles);
        assertEquals(ValorNivel.class.getName(), destino(preparar));
        assertEquals(3, preparar.getIntExtra("ValorNivel", 0));
        assertTrue(niveles.isFinishing());
    }

    @Test
    public void pasadoElUltimoNivelLaCabeceraSeQuedaEn77() {
        datos.edit().putInt("Nivel", 78).commit();
        Niveles niveles = abrir(Niveles.class);

        // A saved value past 77 is shown capped at 77/77.
        assertEquals("77/77", texto(niveles, R.id.TextoValorPuntuacion));
        assertEquals(R.drawable.selector_nivel_estrella_color_azul, fondo(niveles, 1));
    }

    @Test
    public void atrasAbrePrincipal() {
        Niveles niveles = abrir(Niveles.class);
        niveles.onBackPressed();

        assertEquals(Principal.class.getName(), destino(abierta(niveles)));
        assertTrue(niveles.isFinishing());
    }
}
