/*
 * Stand-in for StringHelper of the br.com.tcsistemas.common library, which no registry serves.
 */
package br.com.tcsistemas.common.string;

public final class StringHelper {

    public static boolean isNotBlank(String texto) {
        return texto != null && !texto.trim().isEmpty();
    }
}
