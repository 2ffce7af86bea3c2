/*
 * Opens ValorNivel for level 37 and checks the values it writes to the shared data, that it starts
 * Nivel with the same level and finishes, and that Nivel then shows those points and that time.
 */
package com.galrebex.mole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class ValorNivelTest extends PruebaAndroid {

    @Test
    public void guardaLosValoresDelNivelYNivelLosMuestra() {
        ValorNivel valor = abrir(ValorNivel.class, new Intent(app, ValorNivel.class).putExtra("ValorNivel", 37));

        assertEquals(6000, datos.getLong("Tiempo", 0));
        assertEquals(60, datos.getInt("PuntosSuperados", 0));
        assertEquals(25, datos.getInt("Máximo", 0));
        assertEquals(21, datos.getInt("Mínimo", 0));
        Intent jugar = abierta(valor);
        assertEquals(Nivel.class.getName(), destino(jugar));
        assertEquals(37, jugar.getIntExtra("ValorNivel", 0));
        assertTrue(valor.isFinishing());

        Nivel nivel = seguir(jugar);
        assertEquals("60", texto(nivel, R.id.PuntosNivel));
        // The stored Tiempo of 6000 is displayed here as 6s.
        assertEquals("6s.", texto(nivel, R.id.TiempoNivel));
    }
}
