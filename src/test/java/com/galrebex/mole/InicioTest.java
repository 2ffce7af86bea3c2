/*
 * Checks the launch screen. The package's launch intent must resolve to Inicio, which vibrates 25
 * ms and opens Principal after a delay. The back key before that delay closes it with nothing
 * opened and no vibration.
 */
package com.galrebex.mole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InicioTest extends PruebaAndroid {

    @Test
    public void laAppArrancaPorInicioQueTrasSuEsperaVibraYAbrePrincipal() {
        Inicio inicio = seguir(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        esperar(800);
        assertNull(abierta(inicio));

        // The delay ends between 800 and 850 ms.
        esperar(50);
        assertEquals(Principal.class.getName(), destino(abierta(inicio)));
        assertEquals(25, vibrado());
        assertTrue(inicio.isFinishing());
    }

    @Test
    public void atrasAntesDeTiempoCierraSinAbrirPrincipal() {
        Inicio inicio = abrir(Inicio.class);
        inicio.onBackPressed();
        esperar(1000);

        assertTrue(inicio.isFinishing());
        assertNull(abierta(inicio));
        assertEquals(0, vibrado());
    }
}
