/*
 * Stand-in for DataHelper of the br.com.tcsistemas.common library, which no registry serves: the
 * parse and format calls that the app makes.
 */
package br.com.tcsistemas.common.date;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DataHelper {

    public enum FormatoData {
        YYYYtcMMtcDD("yyyy-MM-dd");

        private final String padrao;

        FormatoData(String padrao) {
            this.padrao = padrao;
        }
    }

    /** Reads a whole dd/MM/yyyy date; anything else, 31/02 included, throws. */
    public static Date parse(String data) throws ParseException {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);
        formato.setLenient(false);
        ParsePosition posicao = new ParsePosition(0);
        Date date = formato.parse(data, posicao);
        if (date == null || posicao.getIndex() != data.length()) {
            throw new ParseException("Data inválida: " + data, posicao.getErrorIndex());
        }
        return date;
    }

    public static String format(Date date, FormatoData formatoData) {
        return new SimpleDateFormat(formatoData.padrao, Locale.ROOT).format(date);
    }
}
