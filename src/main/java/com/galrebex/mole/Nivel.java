/*
 * Runs one level of a tap-the-circle game: a countdown of the level's stored length, during which
 * one colored circle at a time appears on one of fifteen buttons, each tap or expiry scores by
 * color and places the next circle, and at the end the score is compared with the level's target.
 * Fields carry the shared state: Iniciar loads the level settings and picks the first color and
 * slot, onJugarClick starts CuentaAtras, VisibilidadBoton shows or hides the current circle, and
 * EventoSegunColor, EventoCirculoTemporalPulsado and FinCirculoTemporal score it before
 * NuevoCirculo draws the next. Progress, the rating prompt state and the remaining rewarded helps
 * are saved in the "Contador" preferences. Overlay panels cover instructions, pause, win, loss,
 * rating and rewarded-ad help, and the back key acts according to BotonAtras.
 */
package com.galrebex.mole;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class Nivel extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Keys in the "Contador" preferences file. Máximo, Mínimo, Tiempo and PuntosSuperados describe
     * the level and are only read here, while Nivel, Votar and Anuncios are read and also written
     * back.
     */
    private static final String PREFERENCES_CONTADOR = "Contador";
    private static final String PREFERENCES_NIVEL_KEY = "Nivel";
    private static final String PREFERENCES_MAXIMO_KEY = "M\u00e1ximo";
    private static final String PREFERENCES_MINIMO_KEY = "M\u00ednimo";
    private static final String PREFERENCES_TIEMPO_KEY = "Tiempo";
    private static final String PREFERENCES_PUNTOSSUPERADOS_KEY = "PuntosSuperados";
    private static final String PREFERENCES_NUMNIVELES_KEY = "Niveles";
    private static final String PREFERENCES_USUARIO_KEY = "Usuario";
    private static final String PREFERENCES_VIBRAR_KEY = "Vibrar";
    private static final String PREFERENCES_SONAR_KEY = "Suena";
    private static final String PREFERENCES_VOTAR_KEY = "Votar";
    private static final String PREFERENCES_ANUNCIOS_KEY = "Anuncios";

    /**
     * A value of 0 turns vibration on in Vibra and sound on in SonidoBurbuja; both default to 0
     * when unset, and any other value silences them.
     */
    int Vibracion;
    int Sonido;
    SharedPreferences GuardaDatos;
    Bundle NumNivel;
    /**
     * Highest level number; moving to a next level happens only while ValorNivel is below it.
     */
    int NumeroNiveles;
    /**
     * Level being played, read from the launching Intent.
     */
    int ValorNivel;
    TextView nivelactual, nivelactualGanar, NivelActualFin;
    String minutos;
    String Usuario;
    ImageView fondoEvento;

    /* --- variables tiempo --- */
    TextView textoTiempo;
    /**
     * Milliseconds left in the level. Iniciar loads it from preferences, then every tick of
     * CuentaAtras overwrites it, so a paused level can restart from it.
     */
    long tiemporestante;
    int segundos;

    /* --- variables puntuacion --- */
    int PuntosASumar;
    TextView textoPuntuacion;

     /* --- variables colores ---- */
    int puntosazul=1;
    int puntosverde=2;
    int puntosnaranja=1;
    int puntosrosabueno=2;
    int puntosrosamalo=1;
    /**
     * Brown and red each have a +5 and a -5 value: brown gives +5 when tapped in time and -5 when
     * left to expire, red the reverse.
     */
    int puntosmarronbueno=5;
    int puntosmarronmalo=-5;
    int puntosrojo=5;
    int puntosrojomalo=-5;
    int puntosamarillo=7;
    int puntosnegro=8;
    int puntosestrella=10;
    long tiemporestanteCirculoTemporalInicial = 5000;
    /**
     * Length of the current circle timer. VisibilidadBoton sets it per color (1500 ms for brown,
     * red and black, 1000 ms for gold and star), and resuming from pause resets it to the 5000 ms
     * initial value.
     */
    long tiemporestanteCirculoTemporal = 5000;
    int tiemporestanteCirculoRojo = 1500;
    int tiemporestanteCirculoNegro = 1500;
    int tiemporestanteCirculoAmarillo = 1000;
    int tiemporestanteEstrella = 1000;
    /**
     * 1 while a circle timer from CuentaAtrasCirculo may be running; the pause and end paths check
     * it before cancelling ContadorTiempoCirculo, which is null until the first timed circle
     * appears.
     */
    int ContadorTiempoCirculoActivado = 0;
    /**
     * Added to tiemporestante when CuentaAtras builds its timer; it is set to 0 before each
     * restart.
     */
    int tiempoasumar;
    /**
     * Slots 1 to 15 hold the buttons with ids Nivel1 to Nivel15; slot 0 stays null, matching the
     * 1-to-15 random picks.
     */
    Button[] BotonCirculo = new Button[16];
    Button BotonCompartir;
    RatingBar EstrellasVotar;
    float votacion;

    /**
     * Back-key mode read by onBackPressed: 0 while playing (pause), 1 while paused (resume), 2
     * when not playing (leave to the level list).
     */
    int BotonAtras;
    /**
     * Inclusive range of color numbers drawn by NumeroAleatorioColor, loaded per level in Iniciar.
     */
    int AleatorioMaximoColores;
    int AleatorioMinimoColores;
    /**
     * Slot of the current circle, 1 to 15.
     */
    int NumeroBotonAleatorio;
    /**
     * Slot of the pink decoy; the redraw loop keeps it different from NumeroBotonAleatorio.
     */
    int NumeroBotonAleatorioComodin;
    int NumeroColorCirculo;
    /**
     * Color index 0 to 8 (blue, green, orange, pink, brown, red, gold, black, star) on which the
     * drawing and scoring switches all branch.
     */
    int ControlIntervaloCirculo;
    /**
     * 1 when a pink tap hit the real circle, 0 when it hit the decoy.
     */
    int BotonBuenoRosa=0;
    /**
     * Set to 1 during EventoCirculoTemporalPulsado and back to 0 at its end; the click, scoring
     * and expiry paths skip their work while it is 1.
     */
    int CirculoTemporalPulsado;
    /**
     * Tells VisibilidadBoton what to do: 0 shows a new circle, 1 hides the one on screen.
     */
    int CirculoActivo=0;
    /**
     * Orange tap count: 0 before the first tap, 1 after it; Iniciar resets it.
     */
    int CirculoDoble=0;
    /**
     * 1 from onJugarClick until time runs out or black is tapped; while it is 0 VisibilidadBoton
     * shows no circle.
     */
    int ContadorIniciado = 0;
    CountDownTimer ContadorTiempo;
    CountDownTimer ContadorTiempoCirculo;
    /**
     * Timer of the 450 ms points popup started by SumamosPuntosColor.
     */
    CountDownTimer ContadorPuntuacion;
    TextView textoEvento, textoPuntosNivel, textoTiempoNivel, AnunciosDisponibles;
    TextView textoInfoAyuda, textoInfoAyuda2, textoInfoAyuda3, textoInfoAyuda4, textoInfoAyuda5;
    ImageView ImagenAyuda, ImagenAyuda2, Evento;
    ConstraintLayout LayoutAtras, ZonaJuego, LayoutFin, Instrucciones, LayoutJugar, LayoutVotar, LayoutPartidaGanada, LayoutRecompensa;

    int puntuacion = 0;
    /**
     * Target score for the level; reaching it turns the score green and wins at the end.
     */
    int PuntosSuperados;
    int ContadorPuntuacionActivo = 0;
    /**
     * 1 after a game ends, so onJugarClick knows to reset score and flags for a replay.
     */
    int fin = 0;
    /**
     * Rating prompt state: 0 asks at rating levels, 1 stops asking, 2 skips it this visit and is
     * reset to 0 when leaving or retrying.
     */
    int MenuVotar = 0;
    /**
     * Rewarded helps left, saved under Anuncios and lowered only when a reward passes a new level.
     */
    int NumAnuncios = 5;
    /**
     * Set by onRewarded, then read and cleared in onRewardedVideoAdClosed.
     */
    int AnuncioActivo = 0;

    MediaPlayer reproducir;

    private AdView mAdView;
    private RewardedVideoAd mRewardedVideoAd;
    private ShareDialog shareDialog;
    private AccessToken accessToken;
    /**
     * Stored progress, default 1; raised by one when a win or a reward happens on a level at or
     * above it.
     */
    int NivelSuperado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Progress, rating state, level count and user name come from preferences; on first run
        // the defaults are level 1, no rating answer, one level and a blank name.
        GuardaDatos = getSharedPreferences(PREFERENCES_CONTADOR, MODE_PRIVATE);
        NivelSuperado = GuardaDatos.getInt(PREFERENCES_NIVEL_KEY, 1); // Leemos el nivel, 1 si está vacío
        MenuVotar = GuardaDatos.getInt(PREFERENCES_VOTAR_KEY, 0); // Leemos el menú votar
        NumeroNiveles = GuardaDatos.getInt(PREFERENCES_NUMNIVELES_KEY, 1);
        Usuario = GuardaDatos.getString(PREFERENCES_USUARIO_KEY, " ");
        setContentView(R.layout.nivel);

        // Remaining rewarded helps, 5 until one is spent.
        NumAnuncios = GuardaDatos.getInt(PREFERENCES_ANUNCIOS_KEY, 5);

        /* Publicidad en pantalla */
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // The banner ad is requested once, when the screen is created.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        /* Publicidad en vídeo */
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // This activity receives the rewarded video callbacks, and the first ad is requested at
        // once so it can be ready by the time a loss offers help.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        /* ---- Definimos las preferencias del juego ---- */
        Vibracion = GuardaDatos.getInt(PREFERENCES_VIBRAR_KEY, 0);
        Sonido = GuardaDatos.getInt(PREFERENCES_SONAR_KEY, 0);

        shareDialog = new ShareDialog(this);


        /* ---- Definimos todos los elementos del juego ---- */
        textoTiempo = (TextView)findViewById(R.id.TextoValorTiempo);
        textoPuntuacion = (TextView)findViewById(R.id.TextoValorPuntuacion);
        textoEvento = (TextView)findViewById(R.id.TextoEvento);
        textoPuntosNivel = (TextView)findViewById(R.id.PuntosNivel);
        textoTiempoNivel = (TextView)findViewById(R.id.TiempoNivel);
        textoInfoAyuda = (TextView)findViewById(R.id.InfoAyuda);
        textoInfoAyuda2 = (TextView)findViewById(R.id.InfoAyuda2);
        textoInfoAyuda3 = (TextView)findViewById(R.id.InfoAyuda3);
        textoInfoAyuda4 = (TextView)findViewById(R.id.InfoAyuda4);
        textoInfoAyuda5 = (TextView)findViewById(R.id.InfoAyuda5);
        nivelactual = (TextView)findViewById(R.id.NivelActual);
        nivelactualGanar = (TextView)findViewById(R.id.NivelActualGanar);
        NivelActualFin = (TextView)findViewById(R.id.NivelActualFin);
        AnunciosDisponibles = (TextView)findViewById(R.id.MensajeCantidadRecompensas);
        ImagenAyuda = (ImageView)findViewById(R.id.ImagenAyuda);
        ImagenAyuda2 = (ImageView)findViewById(R.id.ImagenAyuda2);
        Evento = (ImageView)findViewById(R.id.Evento);
        fondoEvento = (ImageView)findViewById(R.id.fondoEvento);
        LayoutAtras = (ConstraintLayout)findViewById(R.id.MensajeAtras);
        ZonaJuego = (ConstraintLayout)findViewById(R.id.ZonaJuego);
        LayoutFin = (ConstraintLayout)findViewById(R.id.MensajeFinPartida);
        Instrucciones = (ConstraintLayout)findViewById(R.id.MensajeInstrucciones);
        LayoutJugar = (ConstraintLayout)findViewById(R.id.MensajeJugar);
        LayoutVotar = (ConstraintLayout)findViewById(R.id.Puntuar);
        LayoutPartidaGanada = (ConstraintLayout)findViewById(R.id.MensajeFinGanarPartida);
        LayoutRecompensa = (ConstraintLayout)findViewById(R.id.MensajeRecompensa);
        EstrellasVotar = (RatingBar) findViewById(R.id.Estrellas);

        /* ---- Definir las variables de las 15 bolas ---- */
        for (int i = 1; i<=15; i++){
            // Button ids are looked up by name, so each slot is filled only if the layout defines
            // the matching Nivel1 to Nivel15 id.
            String IDs = "Nivel" + i;
            int resID = getResources().getIdentifier(IDs, "id", getPackageName());
            BotonCirculo[i] = (Button)findViewById(resID);
        }

        /* ---- Recibimos el intento ---- */
        NumNivel = getIntent().getExtras();
        // Level number from the 'ValorNivel' extra; getInt gives 0 when the key is absent, which
        // matches no case in Iniciar.
        ValorNivel = NumNivel.getInt("ValorNivel");
        nivelactual.setText(getResources().getString(R.string.nivelactual) + " " + ValorNivel);
        textoPuntuacion.setText(String.valueOf(puntuacion));

        /* ---- Iniciamos el juego ---- */
        Iniciar();

        /* ---- Botón compartir ---- */
        BotonCompartir = (Button)findViewById(R.id.BotonCompartir);
        // Sharing needs a Facebook login: without a current access token the Login screen opens
        // with PantallaAnterior set to 1; with one, a link post quoting the stored user name and
        // the level number is shown when the dialog can display link content.
        BotonCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Vibra();

                accessToken = AccessToken.getCurrentAccessToken();
                if(accessToken == null)
                {
                    Intent cambioactivity = new Intent(Nivel.this, Login.class);
                    cambioactivity.putExtra("PantallaAnterior",1);
                    startActivity(cambioactivity);
                }
                else {
                    Usuario = GuardaDatos.getString(PREFERENCES_USUARIO_KEY, " ");
                    String hasuperado = getString(R.string.hasuperado);
                    String deljuego = getString(R.string.deljuego);
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.galrebex.mole"))
                                .setQuote(Usuario + " " + hasuperado + " " + ValorNivel + " " + deljuego)
                                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#BubblePop").build())
                                .build();
                        shareDialog.show(linkContent);
                    }
                }

            }
        });

    }

        /* PUBLICIDAD VIDEOS */
    private void loadRewardedVideoAd() {
        // Requests a fresh rewarded video; called at creation and again after every ad closes.
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
    }
    @Override
    public void onRewardedVideoAdLoaded() {}
    @Override
    public void onRewardedVideoAdOpened() {}
    @Override
    public void onRewardedVideoStarted() {}
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {}
    @Override
    public void onRewardedVideoCompleted() {}
    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Marks the reward as earned before the ad closes.
        AnuncioActivo = 1;
    }
    @Override
    public void onRewardedVideoAdLeftApplication() {}
    @Override
    public void onRewardedVideoAdClosed() {

        // A shown ad is spent, so the next one is loaded for a later help request.
        loadRewardedVideoAd();

        // AnuncioActivo is 1 only if onRewarded ran before closing; without it the player returns
        // to the loss screen.
        if(AnuncioActivo == 0){ //HA CERRADO EL ANUNCIO

            LayoutFin.setVisibility(View.VISIBLE);

            //No hemos ganado la recompensa

        } else{ //HA VISTO EL ANUNCIO

            //Realizamos los cambios pertinentes como si le hubiesemos dado a Siguiente

            if(ValorNivel >= NivelSuperado){ //Sumamos el nivel porque es la primera vez que supera el nivel
                // A reward counts as a pass only on the furthest level reached: NivelSuperado
                // rises by one and one help is spent, both saved together. E.g. level 4 with
                // NivelSuperado 4 and 5 helps stores 5 and 4.
                AnuncioActivo = 0;
                Toast.makeText(this,getString(R.string.recompensa), Toast.LENGTH_LONG).show();
                SharedPreferences.Editor EditorContador = GuardaDatos.edit();
                NivelSuperado++;
                NumAnuncios--;
                EditorContador.putInt(PREFERENCES_NIVEL_KEY, NivelSuperado);
                EditorContador.putInt(PREFERENCES_ANUNCIOS_KEY, NumAnuncios);
                EditorContador.commit();
                int NumNivelSiguiente = ValorNivel + 1;

                // Opens the next level the same way onSiguienteClick does; on the last level only
                // a toast shows.
                if (ValorNivel < NumeroNiveles) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(this, ValorNivel.class));
                    intent.putExtra("ValorNivel", NumNivelSiguiente);
                    startActivity(intent);
                    finish();
                } else
                    {
                    Toast.makeText(this, getString(R.string.ultimonivel), Toast.LENGTH_LONG).show();
                }


            } else { // No sumamos el nivel porque ya ha superado el nivel

                // On an already passed level the reward grants nothing, no help is spent, and the
                // level list opens.
                AnuncioActivo = 0;
                Toast.makeText(this,getString(R.string.norecompensa), Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(this, Niveles.class));
                startActivity(intent);
                finish();
            }

        }


    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void MostrarTiempo(){

        // Whole minutes are formatted as two digits and parsed back for the warning check; seconds
        // are the remainder. E.g. 65432 ms shows 01:05 in grey, 5999 ms shows 00:05 in red, since
        // red starts below 6000 ms.
        minutos = String.format("%02d",tiemporestante/60000);
        int val = Integer.parseInt(minutos);
        segundos = (int)((tiemporestante % 60000)/1000); // Sirve para pasar los milisegundos a segundos

        if(val == 0 && segundos <=5) {
            textoTiempo.setTextColor(Color.RED);
            textoTiempo.setText(minutos + ":" + String.format("%02d",segundos));
        }
        else{
            textoTiempo.setTextColor(Color.parseColor("#a8a8a8"));
            textoTiempo.setText(minutos + ":" + String.format("%02d",segundos));
        }
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void Iniciar(){

        // Resets the attempt: the back key leaves to the level list until play starts, the orange
        // tap count and score are cleared. The level timer is not started here; onJugarClick does
        // that.
        BotonAtras = 2;
        CirculoDoble = 0;
        puntuacion = 0;
        textoPuntuacion.setText(String.valueOf(puntuacion));

        /* ---- Definimos las preferencias del nivel ---- */
        AleatorioMaximoColores = GuardaDatos.getInt(PREFERENCES_MAXIMO_KEY, 1);
        AleatorioMinimoColores = GuardaDatos.getInt(PREFERENCES_MINIMO_KEY, 1);
        tiemporestante = GuardaDatos.getLong(PREFERENCES_TIEMPO_KEY,1000);
        PuntosSuperados  = GuardaDatos.getInt(PREFERENCES_PUNTOSSUPERADOS_KEY, 1);

        // The play prompt shows unless a case below replaces it with a help panel or the rating
        // prompt.
        LayoutJugar.setVisibility(View.VISIBLE);

        // Levels that introduce a color show its help panel with point values from the fields
        // above; onEntendidoClick then brings up the play prompt.
        switch(ValorNivel){

            case 1: //Colores nuevos !!
                LayoutJugar.setVisibility(View.INVISIBLE);
                ImagenAyuda.setBackgroundResource(R.drawable.circulo_azul);
                textoInfoAyuda.setText(getResources().getString(R.string.ayudaazul));
                textoInfoAyuda2.setTypeface(null, Typeface.BOLD);
                textoInfoAyuda2.setText("   " + puntosazul + " " +getResources().getString(R.string.puntos));
                Instrucciones.setVisibility(View.VISIBLE);
                break;

            case 6:
                LayoutJugar.setVisibility(View.INVISIBLE);
                ImagenAyuda.setBackgroundResource(R.drawable.circulo_verde);
                textoInfoAyuda.setText(getResources().getString(R.string.ayudaverde));
                textoInfoAyuda2.setTypeface(null, Typeface.BOLD);
                textoInfoAyuda2.setText("   " + puntosverde + " " +getResources().getString(R.string.puntos));
                Instrucciones.setVisibility(View.VISIBLE);
                break;

            case 16:
                LayoutJugar.setVisibility(View.INVISIBLE);
                ImagenAyuda.setBackgroundResource(R.drawable.circulo_naranja);
                ImagenAyuda2.setBackgroundResource(R.drawable.circulo_naranja_mas);
                textoInfoAyuda.setText(getResources().getString(R.string.ayudanaranja));
                textoInfoAyuda2.setTypeface(null, Typeface.BOLD);
                textoInfoAyuda2.setText("   " + puntosnaranja + " " +getResources().getString(R.string.puntos));
                ImagenAyuda2.setVisibility(View.VISIBLE);
                Instrucciones.setVisibility(View.VISIBLE);
                break;

            case 26: // Colores nuevos !!
                LayoutJugar.setVisibility(View.INVISIBLE);
                ImagenAyuda.setBackgroundResource(R.drawable.circulo_rosa);
                ImagenAyuda2.setBackgroundResource(R.drawable.circulo_rosa_malo);
                textoInfoAyuda.setText(getResources().getString(R.string.ayudarosa));
                textoInfoAyuda2.setTypeface(null, Typeface.BOLD);
                textoInfoAyuda2.setText("   " + puntosrosabueno + " " +getResources().getString(R.string.puntos));
                textoInfoAyuda3.setText(getResources().getString(R.string.ayudarosa2));
                textoInfoAyuda4.setTypeface(null, Typeface.BOLD);
                textoInfoAyuda4.setText("   " + puntosrosamalo + " " +getResources().getString(R.string.puntos));
                textoInfoAyuda3.setVisibility(View.VISIBLE);
                textoInfoAyuda4.setVisibility(View.VISIBLE);
                ImagenAyuda2.setVisibility(View.VISIBLE);
                Instrucciones.setVisibility(View.VISIBLE);
                break;

            case 36: // Colores nuevos !!
                LayoutJugar.setVisibility(View.INVISIBLE);
                ImagenAyuda.setBackgroundResource(R.drawable.circulo_marron);
                textoInfoAyuda.setText(getResources().getString(R.string.ayudamarron));
                textoInfoAyuda2.setTypeface(null, Typeface.BOLD);
                textoInfoAyuda2.setText("   " + puntosmarronbueno + " " +getResources().getString(R.string.puntos));
                textoInfoAyuda3.setText(getResources().getString(R.string.ayudamarron2));
                textoInfoAyuda4.setTypeface(null, Typeface.BOLD);
                textoInfoAyuda4.setText("   " + puntosmarronbueno + " " +getResources().getString(R.string.puntos));
                textoInfoAyuda5.setText(getResources().getString(R.string.ayudamarron3));
                textoInfoAyuda3.setVisibility(View.VISIBLE);
                textoInfoAyuda4.setVisibility(View.VISIBLE);
                textoInfoAyuda5.setVisibility(View.VISIBLE);
                Instrucciones.setVisibility(View.VISIBLE);
                break;

            case 46: //Colores nuevos !!
                LayoutJugar.setVisibility(View.INVISIBLE);
                ImagenAyuda.setBackgroundResource(R.drawable.circulo_rojo);
                textoInfoAyuda.setText(getResources().getString(R.string.ayudarojo));
                textoInfoAyuda2.setTypeface(null, Typeface.BOLD);
                textoInfoAyuda2.setText("   " + puntosrojo + " " +getResources().getString(R.string.puntos));
                textoInfoAyuda3.setText(getResources().getString(R.string.ayudarojo2));
                textoInfoAyuda4.setTypeface(null, Typeface.BOLD);
                textoInfoAyuda4.setText("   " + puntosrojo + " " +getResources().getString(R.string.puntos));
                textoInfoAyuda5.setText(getResources().getString(R.string.ayudarojo3));
                textoInfoAyuda3.setVisibility(View.VISIBLE);
                textoInfoAyuda4.setVisibility(View.VISIBLE);
                textoInfoAyuda5.setVisibility(View.VISIBLE);
                Instrucciones.setVisibility(View.VISIBLE);
                break;

            case 52: // Colores nuevos !!
                LayoutJugar.setVisibility(View.INVISIBLE);
                ImagenAyuda.setBackgroundResource(R.drawable.circulo_oro);
                textoInfoAyuda.setText(getResources().getString(R.string.ayudaamarillo));
                textoInfoAyuda2.setTypeface(null, Typeface.BOLD);
                textoInfoAyuda2.setText("   " + puntosamarillo + " " +getResources().getString(R.string.puntos));
                Instrucciones.setVisibility(View.VISIBLE);
                break;

            case 62: // Colores nuevos !!
                LayoutJugar.setVisibility(View.INVISIBLE);
                ImagenAyuda.setBackgroundResource(R.drawable.circulo_negro);
                textoInfoAyuda.setText(getResources().getString(R.string.ayudanegro));
                textoInfoAyuda2.setText(getResources().getString(R.string.ayudanegro2));
                textoInfoAyuda3.setTypeface(null, Typeface.BOLD);
                textoInfoAyuda3.setText("   " + puntosnegro + " " +getResources().getString(R.string.puntos));
                textoInfoAyuda4.setText(getResources().getString(R.string.ayudanegro3));
                textoInfoAyuda3.setVisibility(View.VISIBLE);
                textoInfoAyuda4.setVisibility(View.VISIBLE);
                Instrucciones.setVisibility(View.VISIBLE);
                break;

            case 68: // Colores nuevos !!
                LayoutJugar.setVisibility(View.INVISIBLE);
                ImagenAyuda.setBackgroundResource(R.drawable.circulo_carne_estrella);
                textoInfoAyuda.setText(getResources().getString(R.string.ayudaestrella));
                textoInfoAyuda2.setTypeface(null, Typeface.BOLD);
                textoInfoAyuda2.setText("   " + puntosestrella + " " +getResources().getString(R.string.puntos));
                Instrucciones.setVisibility(View.VISIBLE);
                break;

            // Every fifteenth level up to 75 asks for a rating while MenuVotar is 0; each answer
            // button calls Iniciar again, which then shows the play prompt.
            case 15:
            case 30:
            case 45:
            case 60:
            case 75:
                if(MenuVotar == 0){
                    LayoutJugar.setVisibility(View.INVISIBLE);
                    LayoutVotar.setVisibility(View.VISIBLE);
                    addListenerOnRatingBar();
                }
                break;

        }

        // The level's target and length are shown before play; e.g. 30000 ms shows as 30s.
        textoPuntosNivel.setText(String.valueOf(PuntosSuperados));
        textoTiempoNivel.setText(String.valueOf(tiemporestante/1000) + "s.");

        // Color and slot of the first circle are drawn now, so onJugarClick can show it
        // immediately.
        NumeroAleatorioColor();
        NumeroAleatorioBoton();

        MostrarTiempo();
    }

    public void onEntendidoClick(View view){

        Vibra();

        // Dismisses the help panel and shows the play prompt.
        Instrucciones.setVisibility(View.INVISIBLE);
        LayoutJugar.setVisibility(View.VISIBLE);

    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    public void onJugarClick(View view){

        Vibra();

        LayoutJugar.setVisibility(View.INVISIBLE);
        // After a finished game fin is 1, so a replay also hides the result panels and clears the
        // score and circle flags; Iniciar has already reloaded the level time.
        if(fin==1){
            LayoutFin.setVisibility(View.INVISIBLE);
            LayoutPartidaGanada.setVisibility(View.INVISIBLE);
            LayoutAtras.setVisibility(View.INVISIBLE);
            ZonaJuego.setVisibility(View.VISIBLE);
            MostrarTiempo();
            tiempoasumar = 0;
            puntuacion = 0;
            textoPuntuacion.setText(String.valueOf(puntuacion));
            CirculoActivo = 0;
            CirculoTemporalPulsado = 0;
        }

        // ContadorIniciado must be 1 before VisibilidadBoton runs, or no circle is shown;
        // BotonAtras 0 makes the back key pause.
        BotonAtras = 0;
        ContadorIniciado = 1;
        VisibilidadBoton();
        CuentaAtras();
        fin = 0;
    }

    private void NumeroAleatorioBoton(){

        // Math.random()*15 lies in [0,15), so the cast plus one gives a slot from 1 to 15.
        NumeroBotonAleatorio = (int)(Math.random()*15)+1;

    }

    private void NumeroAleatorioColor(){

        // Uniform integer in the inclusive range: with minimum 1 and maximum 12, random()*12+1
        // lies in [1,13) and floors to 1..12.
        NumeroColorCirculo = (int)Math.floor(Math.random()*(AleatorioMaximoColores-AleatorioMinimoColores+1)+AleatorioMinimoColores);

        // Each block of five numbers maps to one color index, e.g. 8 falls in 6..10 and gives 1
        // (green). Numbers of 5 or less give 0; numbers above 45 match no block and keep the
        // previous index.
        if(NumeroColorCirculo <= 5)
            ControlIntervaloCirculo = 0;
        if((NumeroColorCirculo > 5)&&(NumeroColorCirculo <= 10))
            ControlIntervaloCirculo = 1;
        if((NumeroColorCirculo > 10)&&(NumeroColorCirculo <= 15))
            ControlIntervaloCirculo = 2;
        if((NumeroColorCirculo > 15)&&(NumeroColorCirculo <= 20))
            ControlIntervaloCirculo = 3;
        if((NumeroColorCirculo > 20)&&(NumeroColorCirculo <= 25))
            ControlIntervaloCirculo = 4;
        if((NumeroColorCirculo > 25)&&(NumeroColorCirculo <= 30))
            ControlIntervaloCirculo = 5;
        if((NumeroColorCirculo > 30)&&(NumeroColorCirculo <= 35))
            ControlIntervaloCirculo = 6;
        if((NumeroColorCirculo > 35)&&(NumeroColorCirculo <= 40))
            ControlIntervaloCirculo = 7;
        if((NumeroColorCirculo > 40)&&(NumeroColorCirculo <= 45))
            ControlIntervaloCirculo = 8;

    }

    private void ColorCirculo(){

        // Paints the current slot with its color's drawable; the pink decoy is painted in
        // VisibilidadBoton and orange's second stage in EventoSegunColor.
        switch(ControlIntervaloCirculo){

            case 0:
                BotonCirculo[NumeroBotonAleatorio].setBackgroundResource(R.drawable.circulo_azul);
                break;

            case 1:
                BotonCirculo[NumeroBotonAleatorio].setBackgroundResource(R.drawable.circulo_verde);
                break;

            case 2:
                BotonCirculo[NumeroBotonAleatorio].setBackgroundResource(R.drawable.circulo_naranja);
                break;

            case 3:
                BotonCirculo[NumeroBotonAleatorio].setBackgroundResource(R.drawable.circulo_rosa);
                break;

            case 4:
                BotonCirculo[NumeroBotonAleatorio].setBackgroundResource(R.drawable.circulo_marron);
                break;

            case 5:
                BotonCirculo[NumeroBotonAleatorio].setBackgroundResource(R.drawable.circulo_rojo);
                break;

            case 6:
                BotonCirculo[NumeroBotonAleatorio].setBackgroundResource(R.drawable.circulo_oro);
                break;

            case 7:
                BotonCirculo[NumeroBotonAleatorio].setBackgroundResource(R.drawable.circulo_negro);
                break;

            case 8:
                BotonCirculo[NumeroBotonAleatorio].setBackgroundResource(R.drawable.circulo_carne_estrella);
                break;

        }

    }

    /**
     * Shows or hides the current circle by CirculoActivo, and when the level is not running only
     * stops a circle timer. NuevoCirculo sets 0 and calls it to show;
     * InvisibleYDetenerContadorPuntos and the expiry handler set 1 and call it to hide.
     */
    private void VisibilidadBoton(){

        if(ContadorIniciado==1) { // Si se ha iniciado el contador entramos
            if (CirculoActivo == 0) { // Si es igual a 0 entramos, significa que no hay un circulo visible, sino tendría el valor 1
            /* Activamos el círculo en la posición aleatoria */
                BotonCirculo[NumeroBotonAleatorio].setVisibility(View.VISIBLE);
                // Re-enabled because tapped and expired circles are disabled before they are
                // hidden.
                BotonCirculo[NumeroBotonAleatorio].setEnabled(true);
                ColorCirculo();

            /* Evento temporal */
                if(ControlIntervaloCirculo ==4 || ControlIntervaloCirculo == 5 || ControlIntervaloCirculo == 6 || ControlIntervaloCirculo == 7 || ControlIntervaloCirculo == 8) {

                    // Brown, red, gold, black and star are timed: each starts its own timer, whose
                    // expiry calls FinCirculoTemporal unless the circle is tapped first.
                    if(ControlIntervaloCirculo == 4 || ControlIntervaloCirculo == 5)
                        tiemporestanteCirculoTemporal = tiemporestanteCirculoRojo;

                    if(ControlIntervaloCirculo == 6)
                        tiemporestanteCirculoTemporal = tiemporestanteCirculoAmarillo;

                    if(ControlIntervaloCirculo == 7)
                        tiemporestanteCirculoTemporal = tiemporestanteCirculoNegro;

                    if(ControlIntervaloCirculo == 8)
                        tiemporestanteCirculoTemporal = tiemporestanteEstrella;

                    // The flag is set before the timer starts so pause and game end know there is
                    // a timer to cancel.
                    ContadorTiempoCirculoActivado = 1;
                    CuentaAtrasCirculo();
                    // Cleared after starting, so the first tap on this circle is scored.
                    CirculoTemporalPulsado = 0;
                }

            /* Fin de Evento temporal */

                    /* Si es rosa, ponemos en otro botón un círculo rosa malo para que distraiga */
                if(ControlIntervaloCirculo == 3){
                    // The decoy slot is redrawn until it differs from the real one; each draw hits
                    // the real slot with probability 1/15.
                    NumeroBotonAleatorioComodin = (int)(Math.random()*15)+1;

                    if(NumeroBotonAleatorioComodin==NumeroBotonAleatorio){
                        while(NumeroBotonAleatorioComodin==NumeroBotonAleatorio) {
                            NumeroBotonAleatorioComodin = (int)(Math.random()*15)+1;
                        }
                    }

                    BotonCirculo[NumeroBotonAleatorioComodin].setVisibility(View.VISIBLE);
                    BotonCirculo[NumeroBotonAleatorioComodin].setEnabled(true);
                    BotonCirculo[NumeroBotonAleatorioComodin].setBackgroundResource(R.drawable.circulo_rosa_malo);
                }

                // Marks a circle as on screen, so the next call hides it.
                CirculoActivo =1;
            } else
            /* Desactivamos el círculo en la posición aleatoria que tuviese anteriormente */
                BotonCirculo[NumeroBotonAleatorio].setVisibility(View.INVISIBLE);
        } else
            if(ContadorTiempoCirculoActivado==1){
                // With the level stopped, only a pending circle timer is cancelled.
                ContadorTiempoCirculo.cancel();
                CirculoTemporalPulsado=0;
            }
    }

    /**
     * Handles a tap on a circle: sound always, vibration only when no timed tap is being handled,
     * then scoring by color and a recolored score.
     */
    public void onCirculoClick(View view){

        SonidoBurbuja();
        if (CirculoTemporalPulsado == 0)
            Vibra();

            // For pink, comparing the tapped view with the real slot decides the points, and the
            // other circle is disabled so it cannot score as well.
            if(ControlIntervaloCirculo == 3){
                if (view.equals(BotonCirculo[NumeroBotonAleatorio])) {
                BotonBuenoRosa = 1;
                BotonCirculo[NumeroBotonAleatorioComodin].setEnabled(false);
                } else {
                    BotonBuenoRosa = 0;
                    BotonCirculo[NumeroBotonAleatorio].setEnabled(false);
                }
            }

            EventoSegunColor();
            MuestraPuntosSumados();
    }

    /**
     * Scores an untimed tap and places the next circle; timed colors hand over to
     * EventoCirculoTemporalPulsado.
     */
    private void EventoSegunColor(){

        switch(ControlIntervaloCirculo){
            // Blue and green: hide the circle, cancel a running popup, add the points with a new
            // popup, then place the next circle.
            case 0:
                InvisibleYDetenerContadorPuntos();
                PuntosASumar = puntosazul;
                SumamosPuntosColor();
                NuevoCirculo();
                break;
            case 1:
                InvisibleYDetenerContadorPuntos();
                PuntosASumar = puntosverde;
                SumamosPuntosColor();
                NuevoCirculo();
                break;
            case 2:
                // Orange needs two taps: the first only swaps to the second-stage drawable and
                // leaves the circle in place, the second scores 1 point.
                if(CirculoDoble==0){
                    BotonCirculo[NumeroBotonAleatorio].setBackgroundResource(R.drawable.circulo_naranja_mas);
                    CirculoDoble =1;
                } else{
                    InvisibleYDetenerContadorPuntos();
                    PuntosASumar = puntosnaranja;
                    SumamosPuntosColor();
                    NuevoCirculo();
                    CirculoDoble =0;
                }
                break;
            case 3:
                // Both pink circles are hidden; the real one gives 2 points and the decoy 1, so
                // tapping the decoy still adds a point.
                InvisibleYDetenerContadorPuntos();
                BotonCirculo[NumeroBotonAleatorioComodin].setVisibility(View.INVISIBLE);
                if(BotonBuenoRosa == 1) {
                    PuntosASumar = puntosrosabueno ;
                    SumamosPuntosColor();
                }
                else {
                    PuntosASumar = puntosrosamalo ;
                    SumamosPuntosColor();
                }
                NuevoCirculo();
                break;
            case 4:
                // Timed circles score only through EventoCirculoTemporalPulsado, and only when no
                // timed tap is already being handled.
                if (CirculoTemporalPulsado == 0)
                EventoCirculoTemporalPulsado();
                break;
            case 5: // ROJO
                if (CirculoTemporalPulsado == 0)
                EventoCirculoTemporalPulsado();
                break;
            case 6: // AMARILLO
                if (CirculoTemporalPulsado == 0)
                EventoCirculoTemporalPulsado();
                break;
            case 7: // NEGRO
                if (CirculoTemporalPulsado == 0)
                EventoCirculoTemporalPulsado();
                break;
            case 8: // ESTRELLA
                if (CirculoTemporalPulsado == 0)
                EventoCirculoTemporalPulsado();
                break;
        }

    }

    /**
     * Hides the current circle and cancels a popup still running, so its onFinish cannot clear the
     * popup that the next SumamosPuntosColor starts.
     */
    private void InvisibleYDetenerContadorPuntos(){

        CirculoActivo = 1;
        VisibilidadBoton();
        if(ContadorPuntuacionActivo==1)
            ContadorPuntuacion.cancel();

    }

    private void SumamosPuntosColor(){//Sumamos los puntos
        // PuntosASumar must be set before this call, because the popup reads it on every tick; the
        // score itself changes after the popup has started.
        ContadorPuntuacionActivo = 1;
        CuentaAtrasPuntuacion();
        puntuacion = puntuacion + PuntosASumar;
    }

    private void NuevoCirculo(){/* Ponemos en juego un nuevo círculo de color*/
        // Color and slot are drawn before VisibilidadBoton so the new circle uses them; once the
        // level has ended, VisibilidadBoton shows nothing.
        CirculoActivo = 0;
        NumeroAleatorioColor();
        NumeroAleatorioBoton();
        VisibilidadBoton();
    }

    private void SumaTiempo(){
            // Acts only once a level timer exists. The timer restarts from tiemporestante, the
            // last ticked time left, and with tiempoasumar zeroed the new length equals that
            // value.
            if(ContadorTiempo != null) {
                ContadorTiempo.cancel();
                tiempoasumar = 0;
                CuentaAtras();
            }
    }

    private void CuentaAtras(){

    // Runs for the time left plus tiempoasumar, ticking as often as the platform allows. Each tick
    // displays before storing, so the screen shows the previous tick's value, and tiemporestante
    // keeps the last tick for a later resume.
    ContadorTiempo = new CountDownTimer(tiemporestante+tiempoasumar,1) {
        @SuppressLint({"DefaultLocale", "SetTextI18n"})
        public void onTick(long millisUntilFinished) {
            MostrarTiempo();
            tiemporestante = millisUntilFinished;
            }

        @SuppressLint({"DefaultLocale", "SetTextI18n"})
        public void onFinish() {

            // Time is up: the level stops, every circle is hidden and the time label shows the end
            // text.
            ContadorIniciado = 0;
            CirculoActivo = 0;
            fin = 1;
            for(int i=1; i<16; i++){
                BotonCirculo[i].setVisibility(View.INVISIBLE);
            }
            MostrarTiempo();
            textoTiempo.setTextColor(Color.RED);
            textoTiempo.setText(getResources().getString(R.string.fin_tiempo));

            /* Creamos un nuevo countdown para el TerminarPartida cuando terminan el tiempo */
            new CountDownTimer(500, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinish() {

                    // The result appears 500 ms later: a score at or above the target wins, e.g.
                    // target 20 with score 20 wins and 19 loses. Only a win on the furthest level
                    // reached raises NivelSuperado by one and saves it.
                    if(puntuacion >= PuntosSuperados) {

                        if(ValorNivel >= NivelSuperado){
                            NivelSuperado++;
                            SharedPreferences.Editor EditorContador = GuardaDatos.edit();
                            EditorContador.putInt(PREFERENCES_NIVEL_KEY, NivelSuperado);
                            EditorContador.commit();
                        }

                        ZonaJuego.setVisibility(View.INVISIBLE);
                        nivelactualGanar.setText(getResources().getString(R.string.nivelactual) + " " + ValorNivel);
                        LayoutPartidaGanada.setVisibility(View.VISIBLE);

                    }
                    else{
                        ZonaJuego.setVisibility(View.INVISIBLE);
                        NivelActualFin.setText(getResources().getString(R.string.nivelactual) + " " + ValorNivel);
                        LayoutFin.setVisibility(View.VISIBLE);
                    }

                }
            }.start();


            // Back now leaves to the level list, and a pending circle timer is cancelled so its
            // expiry handler does not run after the end.
            BotonAtras = 2;
            if(ContadorTiempoCirculoActivado==1){
                ContadorTiempoCirculo.cancel();
                CirculoTemporalPulsado=0;
                ContadorTiempoCirculoActivado = 0;
            }
            tiempoasumar = 0;
        }
    };
    ContadorTiempo.start();
}

    /**
     * Starts the timer of the current timed circle with tiemporestanteCirculoTemporal ms. Only
     * onFinish acts: an untapped circle is disabled, hidden and passed to FinCirculoTemporal,
     * while the tap path cancels this timer first so the same circle is not scored twice.
     */
    private void CuentaAtrasCirculo(){

        ContadorTiempoCirculo = new CountDownTimer(tiemporestanteCirculoTemporal,1) {
            @SuppressLint({"DefaultLocale", "SetTextI18n"})
            public void onTick(long millisUntilFinished) {
            }

            @SuppressLint({"DefaultLocale", "SetTextI18n"})
            public void onFinish() {
                if(CirculoTemporalPulsado==0) {
                    BotonCirculo[NumeroBotonAleatorio].setEnabled(false);
                    CirculoActivo = 1;
                    VisibilidadBoton();
                    ContadorTiempoCirculo.cancel();
                    FinCirculoTemporal();
                }
            }
        };
        ContadorTiempoCirculo.start();

    }

    /**
     * Handles a timed circle tapped in time; the timer is cancelled and the button disabled before
     * scoring so expiry cannot fire for the same circle.
     */
    private void EventoCirculoTemporalPulsado(){

    ContadorTiempoCirculo.cancel();
    CirculoTemporalPulsado = 1;
    BotonCirculo[NumeroBotonAleatorio].setEnabled(false);
    ContadorTiempoCirculoActivado = 0;

        switch(ControlIntervaloCirculo){

            // Brown tapped in time adds 5 points.
            case 4: // MARRÓN BUENO
                InvisibleYDetenerContadorPuntos();
                PuntosASumar = puntosmarronbueno;
                SumamosPuntosColor();
                MuestraPuntosSumados();
                NuevoCirculo();
                break;

            // Red tapped loses 5 points.
            case 5: //ROJO MALO
                InvisibleYDetenerContadorPuntos();
                PuntosASumar = puntosrojomalo;
                SumamosPuntosColor();
                MuestraPuntosSumados();
                NuevoCirculo();
                break;

            case 6: //AMARILLO
                InvisibleYDetenerContadorPuntos();
                PuntosASumar = puntosamarillo;
                SumamosPuntosColor();
                MuestraPuntosSumados();
                NuevoCirculo();
                break;

            // Tapping black ends the level at once as a loss, whatever the score: the level timer
            // stops, every circle is hidden, a toast and the loss screen appear and back leaves to
            // the level list. No new circle is placed and no progress is saved.
            case 7: //NEGRO
                InvisibleYDetenerContadorPuntos();
                ContadorTiempo.cancel();
                MuestraPuntosSumados();
                CirculoActivo = 0;
                ContadorIniciado = 0;
                fin = 1;
                for(int i=1; i<16; i++){
                    BotonCirculo[i].setVisibility(View.INVISIBLE);
                }
                MostrarTiempo();
                Toast.makeText(this,getString(R.string.toast_negro), Toast.LENGTH_LONG).show();
                LayoutFin.setVisibility(View.VISIBLE);
                ZonaJuego.setVisibility(View.INVISIBLE);
                BotonAtras = 2;
                break;

            // Star tapped in time adds 10 points.
            case 8: //ESTRELLA
                InvisibleYDetenerContadorPuntos();
                PuntosASumar = puntosestrella;
                SumamosPuntosColor();
                MuestraPuntosSumados();
                NuevoCirculo();
                break;
        }

        // Cleared so the next circle's taps vibrate and score again.
        CirculoTemporalPulsado = 0;

    }

    /**
     * Scores a timed circle left to expire, but only while the level runs: brown -5, red +5, black
     * +8 plus a restart of the level timer, while gold and star just disappear.
     */
    private void FinCirculoTemporal(){//El círculo temporal no se ha tocado a tiempo

    ContadorTiempoCirculoActivado = 0;

        if(ContadorIniciado == 1){

            switch (ControlIntervaloCirculo) {
                case 4:
                    InvisibleYDetenerContadorPuntos();
                    PuntosASumar = puntosmarronmalo;
                    SumamosPuntosColor();
                    break;

                case 5:
                    InvisibleYDetenerContadorPuntos();
                    PuntosASumar = puntosrojo;
                    SumamosPuntosColor();
                    break;

                case 6:
                    CirculoActivo = 1;
                    VisibilidadBoton();
                    break;

                // Black left alone adds 8 points and restarts the level countdown through
                // SumaTiempo.
                case 7:
                    InvisibleYDetenerContadorPuntos();
                    PuntosASumar = puntosnegro;
                    SumamosPuntosColor();
                    SumaTiempo();
                    break;

                case 8:
                    CirculoActivo = 1;
                    VisibilidadBoton();
                    break;
            }
        }


    // Runs even after the level has ended; NuevoCirculo then shows nothing because
    // ContadorIniciado is 0.
    MuestraPuntosSumados();
    NuevoCirculo();

    CirculoTemporalPulsado = 0;

}

    private void MuestraPuntosSumados(){
        // The score turns green once it reaches the target and stays grey below it.
        if (puntuacion >= PuntosSuperados) {
                textoPuntuacion.setTextColor(Color.parseColor("#82E0AA"));
                textoPuntuacion.setText(String.valueOf(puntuacion));
        }
        else {
            textoPuntuacion.setTextColor(Color.parseColor("#a8a8a8"));
            textoPuntuacion.setText(String.valueOf(puntuacion));
        }
    }

    private void CuentaAtrasPuntuacion(){

        // Shows the last change for 450 ms in place of the Evento image: red with its own minus
        // sign when negative, grey +0 for zero, green +n when positive. onFinish clears the text,
        // restores the image and marks the popup as finished.
        ContadorPuntuacion = new CountDownTimer(450,1) {
            @Override
            public void onTick(long millisUntilFinished) {

                Evento.setVisibility(View.INVISIBLE);
                fondoEvento.setBackgroundResource(R.drawable.circulo_blanco);

                if ( PuntosASumar < 0 ){
                    textoEvento.setTextColor(Color.RED);
                    textoEvento.setText(String.valueOf(PuntosASumar));
                }

                if ( PuntosASumar == 0 ){
                    textoEvento.setTextColor(Color.parseColor("#A8A8A8"));
                    textoEvento.setText("+" + PuntosASumar);
                }

                if ( PuntosASumar > 0 ){
                    textoEvento.setTextColor(Color.parseColor("#82E0AA"));
                    textoEvento.setText("+" + PuntosASumar);
                }

            }

            @Override
            public void onFinish() {

                ContadorPuntuacionActivo = 0;
                textoEvento.setText("");
                Evento.setVisibility(View.VISIBLE);
                fondoEvento.setBackgroundResource(R.drawable.circulo_gris);

            }
        };
        ContadorPuntuacion.start();
    }

    private void Vibra(){

        // Vibrates for 50 ms only when the stored setting is 0.
        if (Vibracion == 0) {
            Vibrator vibrar = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrar.vibrate(50);
        }
    }

    public void SonidoBurbuja(){
        // A new MediaPlayer is created on each call, so sounds from quick taps can play at the
        // same time.
        if (Sonido == 0) {
            reproducir = MediaPlayer.create(this, R.raw.sonido_burbuja);
            // Each player is released once its sound ends.
            reproducir.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            reproducir.start();
        }
    }

    public void addListenerOnRatingBar() {
        // Only records the chosen stars; the answer buttons read votacion, which stays 0 if the
        // bar is never touched.
        EstrellasVotar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                votacion = rating;
            }
        });
    }

    public void onSiVotarClick(View view){

        Vibra();

        // A rating of 3.5 stars or more also opens the store page; either way MenuVotar becomes 1
        // so this screen does not ask again, and Iniciar reloads the level with the play prompt.
        if(votacion >= 3.5){
            LayoutVotar.setVisibility(View.INVISIBLE);
            MenuVotar = 1;
            SharedPreferences.Editor EditorContador = GuardaDatos.edit();
            EditorContador.putInt(PREFERENCES_VOTAR_KEY, MenuVotar);
            EditorContador.commit();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.galrebex.mole")));
            Iniciar();
        }
        else{
            LayoutVotar.setVisibility(View.INVISIBLE);
            MenuVotar = 1;
            SharedPreferences.Editor EditorContador = GuardaDatos.edit();
            EditorContador.putInt(PREFERENCES_VOTAR_KEY, MenuVotar);
            EditorContador.commit();
            Iniciar();
        }
    }

    public void onNoVotarClick(View view){

        Vibra();
        LayoutVotar.setVisibility(View.INVISIBLE);
        // 2 skips the prompt for this visit only; retrying, leaving through the end or pause
        // panels, or backing out when not playing resets it to 0.
        MenuVotar = 2;
        SharedPreferences.Editor EditorContador = GuardaDatos.edit();
        EditorContador.putInt(PREFERENCES_VOTAR_KEY, MenuVotar);
        EditorContador.commit();
        Iniciar();

    }

    public void onNoRecordarVotarClick(View view){

        Vibra();
        LayoutVotar.setVisibility(View.INVISIBLE);
        // 1 stops the prompt as a vote does, without opening the store.
        MenuVotar = 1;
        SharedPreferences.Editor EditorContador = GuardaDatos.edit();
        EditorContador.putInt(PREFERENCES_VOTAR_KEY, MenuVotar);
        EditorContador.commit();
        Iniciar();

    }

    public void Repetimos(){

        Vibra();

        // The score is redrawn grey here; Iniciar then zeroes it and reloads the level settings.
        textoPuntuacion.setTextColor(Color.parseColor("#a8a8a8"));
        textoPuntuacion.setText(String.valueOf(puntuacion));
        // A skipped prompt is reset to 0 and saved, so on a rating level Iniciar shows it again on
        // this retry.
        if(MenuVotar==2){
            MenuVotar = 0;
            SharedPreferences.Editor EditorContador = GuardaDatos.edit();
            EditorContador.putInt(PREFERENCES_VOTAR_KEY, MenuVotar);
            EditorContador.commit();
        }

        LayoutAtras.setVisibility(View.INVISIBLE);
        LayoutFin.setVisibility(View.INVISIBLE);
        LayoutPartidaGanada.setVisibility(View.INVISIBLE);
        Iniciar();

    }

    public void onRepetirClick(View view) {
        Repetimos();
    }

    public void onAyudameClick(View view){

        Vibra();

        // Swaps the loss screen for the rewarded-help offer and shows how many helps remain.
        LayoutFin.setVisibility(View.INVISIBLE);
        LayoutRecompensa.setVisibility(View.VISIBLE);
        AnunciosDisponibles.setText(String.valueOf(NumAnuncios));

    }

    public void onSiAnuncioClick(View view){

        Vibra();

        // With no helps left only a toast appears and the offer panel stays open; if the ad has
        // not loaded, the loss screen returns.
        if(NumAnuncios <= 0){
            Toast.makeText(this,getString(R.string.anunciosagotados), Toast.LENGTH_LONG).show();
        }
        else {
            LayoutRecompensa.setVisibility(View.INVISIBLE);
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            } else {
                Toast.makeText(this, getString(R.string.falloanuncio), Toast.LENGTH_LONG).show();
                LayoutFin.setVisibility(View.VISIBLE);
            }
        }

    }

    public void onNoAnuncioClick(View view){

        Vibra();

        // Declining the help returns to the loss screen.
        LayoutRecompensa.setVisibility(View.INVISIBLE);
        LayoutFin.setVisibility(View.VISIBLE);

    }

    public void onSiguienteClick(View view) {

        Vibra();

        // The next level goes in the 'ValorNivel' extra, the key onCreate reads.
        int NumNivelSiguiente = ValorNivel + 1;

        // Advances only while a higher level exists. The next level opens through ValorNivel,
        // which stores that level's settings, and this one finishes.
        if(ValorNivel < NumeroNiveles) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this, ValorNivel.class));
            intent.putExtra("ValorNivel", NumNivelSiguiente);
            startActivity(intent);
            finish();
        }
        else
            Toast.makeText(this,getString(R.string.ultimonivel), Toast.LENGTH_LONG).show();
    }

    public void onVolverClick(View view){

        Vibra();

        // Before opening the level list, a skipped rating prompt (2) is reset to 0 and saved.
        if(MenuVotar==2){
            MenuVotar = 0;
            SharedPreferences.Editor EditorContador = GuardaDatos.edit();
            EditorContador.putInt(PREFERENCES_VOTAR_KEY, MenuVotar);
            EditorContador.commit();
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, Niveles.class));
        startActivity(intent);
        finish();
    }

    public void onFinClick(View view){

        Vibra();

        // Same exit as onVolverClick: reset a skipped rating prompt, open the level list and close
        // this screen.
        if(MenuVotar==2){
            MenuVotar = 0;
            SharedPreferences.Editor EditorContador = GuardaDatos.edit();
            EditorContador.putInt(PREFERENCES_VOTAR_KEY, MenuVotar);
            EditorContador.commit();
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, Niveles.class));
        startActivity(intent);
        finish();
    }

    public void onSiRepetimosClick(View view){
        // Restart from the pause panel: fin 1 makes onJugarClick reset the score and flags, the
        // circle-timer flag is cleared since that timer was cancelled when the pause began, and
        // every circle is hidden before Repetimos reloads the level.
        BotonAtras = 0;
        fin=1;
        ContadorTiempoCirculoActivado = 0;
        for(int i=1; i<16; i++){
            BotonCirculo[i].setVisibility(View.INVISIBLE);
        }
        Repetimos();
    }

    public void onSiSalirClick(View view){

        Vibra();

        // Leaving from the pause panel drops the attempt without saving any progress.
        if(MenuVotar==2){
            MenuVotar = 0;
            SharedPreferences.Editor EditorContador = GuardaDatos.edit();
            EditorContador.putInt(PREFERENCES_VOTAR_KEY, MenuVotar);
            EditorContador.commit();
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, Niveles.class));
        startActivity(intent);
        finish();
    }

    public void onNoSalirClick(View view){

        Vibra();

        // Same resume as the back key in pause mode: the level timer restarts from tiemporestante,
        // and a pending timed circle gets a new timer of the full 5000 ms initial length rather
        // than its color's 1000 or 1500 ms.
        BotonAtras = 0;
        LayoutAtras.setVisibility(View.INVISIBLE);
        ZonaJuego.setVisibility(View.VISIBLE);
        if(ContadorIniciado != 0) {
            tiempoasumar = 0;
            tiemporestanteCirculoTemporal = tiemporestanteCirculoTemporalInicial;
            if (ContadorTiempoCirculoActivado == 1) {
                CirculoTemporalPulsado = 0;
                CuentaAtrasCirculo();
            }
            CuentaAtras();
        }

    }

    @Override
    public void onBackPressed() {

        // Three modes set by BotonAtras: pause during play, resume while paused, and leave when
        // not playing.
        switch(BotonAtras){

            // Pause: show the leave-confirm panel, hide the play area and cancel the level timer
            // and any circle timer; tiemporestante keeps the time left.
            case 0:
                    BotonAtras = 1;
                    LayoutAtras.setVisibility(View.VISIBLE);
                    ZonaJuego.setVisibility(View.INVISIBLE);
                if(ContadorIniciado != 0) {
                    ContadorTiempo.cancel();
                    if(ContadorTiempoCirculoActivado==1) {
                        ContadorTiempoCirculo.cancel();
                        CirculoTemporalPulsado=0;
                    }
                }
                break;

            // Resume, matching onNoSalirClick, including the 5000 ms timer for a pending timed
            // circle.
            case 1:
                    BotonAtras = 0;
                    LayoutAtras.setVisibility(View.INVISIBLE);
                    ZonaJuego.setVisibility(View.VISIBLE);
                if(ContadorIniciado != 0) {
                    tiempoasumar = 0;
                    tiemporestanteCirculoTemporal = tiemporestanteCirculoTemporalInicial;
                    if (ContadorTiempoCirculoActivado == 1) {
                        CirculoTemporalPulsado = 0;
                        CuentaAtrasCirculo();
                    }
                    CuentaAtras();
                }
                break;


            // Not playing: reset a skipped rating prompt and return to the level list.
            case 2:
                Vibra();
                if(MenuVotar==2){
                    MenuVotar = 0;
                    SharedPreferences.Editor EditorContador = GuardaDatos.edit();
                    EditorContador.putInt(PREFERENCES_VOTAR_KEY, MenuVotar);
                    EditorContador.commit();
                }
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(this, Niveles.class));
                startActivity(intent);
                finish();
                break;
        }
    }

}
