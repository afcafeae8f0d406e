package br.com.lannevio.common

import java.io.Serializable

/** The feature that a login redirects to; the login task takes it as given. */
class FuncionalidadeTP : Serializable
