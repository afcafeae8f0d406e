package br.com.lannevio.mosia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class Mosia {

    /** Opens the chat at url, with the token, the info and the font colour as query parameters. */
    public static void startChat(Context context, String url, String token, String info, String fontColor) {
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("token", token)
                .appendQueryParameter("info", info)
                .appendQueryParameter("fontColor", fontColor)
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
