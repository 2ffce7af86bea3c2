package com.galrebex.mole;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Screen that Login and Niveles open for a connected player. It shares the game's store link
 * through the Facebook share dialog, as Nivel's Compartir button does, and closes, so the screen
 * below it is back.
 */
public class Share extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // COMPARTIMOS EL LINK DEL JUEGO EN LA TIENDA
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.galrebex.mole"))
                    .setShareHashtag(new ShareHashtag.Builder().setHashtag("#BubblePop").build())
                    .build();
            new ShareDialog(this).show(linkContent);
        }

        // CERRAMOS LA PANTALLA
        finish();
    }
}
