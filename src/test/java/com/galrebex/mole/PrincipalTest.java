/*
 * Checks the main menu: jugar opens Niveles, ajustes opens Ajustes, and desarrollador opens a
 * store page on play.google.com while the menu stays open. A press vibrates unless "Vibrar" is
 * stored as 1.
 */
package com.galrebex.mole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;

public class PrincipalTest extends PruebaAndroid {

    @Test
    public void cadaBotonAbreSuPantallaYVibra() {
        Principal principal = abrir(Principal.class);
        pulsar(principal, R.string.jugar);
        assertEquals(Niveles.class.getName(), destino(abierta(principal)));
        assertEquals(50, vibrado());

        // A fresh Principal for each button keeps each abierta to that button's own start.
        principal = abrir(Principal.class);
        pulsar(principal, R.string.ajustes);
        assertEquals(Ajustes.class.getName(), destino(abierta(principal)));

        principal = abrir(Principal.class);
        pulsar(principal, R.string.desarrollador);
        Intent tienda = abierta(principal);
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals("play.google.com", tienda.getData().getHost());
        assertFalse(principal.isFinishing());
    }

    @Test
    public void conLaVibracionApagadaNoVibra() {
        // 1 is the value Ajustes writes on its first vibration click.
        datos.edit().putInt("Vibrar", 1).commit();
        Principal principal = abrir(Principal.class);
        pulsar(principal, R.string.jugar);

        assertEquals(Niveles.class.getName(), destino(abierta(principal)));
        assertEquals(0, vibrado());
    }
}
