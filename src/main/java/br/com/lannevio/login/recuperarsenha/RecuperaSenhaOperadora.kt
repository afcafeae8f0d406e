package br.com.lannevio.login.recuperarsenha

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** A client's password recovery screen, shown by RecuperaSenhaActivity. */
interface RecuperaSenhaOperadora {
    fun onCreate(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View

    fun onDestroy()
}
