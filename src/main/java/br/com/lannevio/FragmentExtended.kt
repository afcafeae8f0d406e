/*
 * Static helpers for screens. isOnline asks ConnectivityManager for the active network, and
 * isOnlineWithPopup builds on it: when offline it shows an alert through the given
 * FragmentManager. toastResource shows a short toast from a string resource.
 */
package br.com.lannevio

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import br.com.lannevio.androidlib.widget.AlertDialogFragment
import com.bradebex.mobile.R

open class FragmentExtended : Fragment() {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun isOnline(context: Context) =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

        /** Offline, it tells the user so in a dialog and returns false. */
        @JvmStatic
        fun isOnlineWithPopup(activity: Activity, fm: FragmentManager): Boolean {
            // Having no active network info counts as offline, the same as a network that is not
            // connected.
            if (isOnline(activity)) return true
            AlertDialogFragment.newInstance(R.string.informacao, R.string.sem_conexao).show(fm, "AlertDialogFragment")
            return false
        }

        @JvmStatic
        fun toastResource(context: Context, resource: Int) = Toast.makeText(context, resource, Toast.LENGTH_SHORT).show()
    }
}
