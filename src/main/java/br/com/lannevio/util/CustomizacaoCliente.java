/*
 * Reads the client's settings from string and colour resources through the given Context on each
 * getter call, with nothing cached.
 */
package br.com.lannevio.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.bradebex.mobile.R;

/** The client's settings, from res/values/customizacao.xml. */
public class CustomizacaoCliente {
    private final Context context;

    public CustomizacaoCliente(Context context) {
        this.context = context;
    }

    public String getIdOperadora() {
        return context.getString(R.string.id_operadora);
    }

    public String getMsHash() {
        return context.getString(R.string.ms_hash);
    }

    public String getUrlBaseLogin() {
        return context.getString(R.string.url_base_login);
    }

    public String getLabelEsqueciSenha() {
        return context.getString(R.string.label_esqueci_senha);
    }

    public String getLoginMascara() {
        return context.getString(R.string.login_mascara);
    }

    public String getHintLogin() {
        return context.getString(R.string.hint_login);
    }

    public String getMosiaUrl() {
        return context.getString(R.string.mosia_url);
    }

    public String getMosiaToken() {
        return context.getString(R.string.mosia_token);
    }

    /** The theme's font colour as "#RRGGBB". */
    public String getFontColorThemeAsString() {
        // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six hex digits: opaque blue
        // 0xFF0000FF gives "#0000FF".
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, R.color.font_color_theme));
    }
}
