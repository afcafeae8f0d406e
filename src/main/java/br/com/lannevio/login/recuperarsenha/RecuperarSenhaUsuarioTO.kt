/*
 * A serializable holder for the beneficiary's e-mail, which may be null.
 */
package br.com.lannevio.login.recuperarsenha

import java.io.Serializable

class RecuperarSenhaUsuarioTO(var emailBeneficiario: String? = null) : Serializable
