/*
 * Stand-in for CPFCNPJHelper of the br.com.tcsistemas.common library, which no registry serves:
 * only the CPF check that the app calls.
 */
package br.com.tcsistemas.common.cpfcnpj;

public final class CPFCNPJHelper {

    /** True for 11 digits, not all alike, whose last two are the CPF's check digits. */
    public static boolean validaCPF(String cpf) {
        if (cpf == null || !cpf.matches("\\d{11}") || cpf.chars().distinct().count() == 1) {
            return false;
        }
        for (int posicao = 9; posicao <= 10; posicao++) {
            int soma = 0;
            for (int i = 0; i < posicao; i++) {
                soma += (cpf.charAt(i) - '0') * (posicao + 1 - i);
            }
            if (soma * 10 % 11 % 10 != cpf.charAt(posicao) - '0') {
                return false;
            }
        }
        return true;
    }
}
