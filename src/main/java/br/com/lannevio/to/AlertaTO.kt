/*
 * A serializable holder for one server message, which may be null.
 */
package br.com.lannevio.to

import java.io.Serializable

class AlertaTO(var mensagem: String? = null) : Serializable
