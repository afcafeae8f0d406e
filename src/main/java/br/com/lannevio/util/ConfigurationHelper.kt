package br.com.lannevio.util

import com.bradebex.mobile.BuildConfig

/**
 * Singleton object with methods to acquire the prod/ota configuration keys.
 */
object ConfigurationHelper {
    /**
     * Returns the configuration key for the current build, OTA or production.
     */
    @JvmStatic
    fun getConfigurationKey(): String? {
        // isOta() is fixed at false, so this always takes the production branch.
        return if (!isOta()) getProdConfigurationKey() else getOtaConfigurationKey()
    }

    private fun getOtaConfigurationKey(): String? {
        // A blank configured key falls back to the default one
        return when (BuildConfig.CONFIGURATION_KEY_OTA.isNotBlank()) {
            true -> BuildConfig.CONFIGURATION_KEY_OTA
            false -> getDefaultOtaConfigurationKey()
        }
    }

    private fun getDefaultOtaConfigurationKey(): String? {
        // For example, "com.bradebex.doctorclin" becomes "com.bradebex.doctorclin.ota".
        return getDefaultProdConfigurationKey() + ".ota"
    }

    private fun getProdConfigurationKey(): String? {
        // A blank configured key falls back to the default one
        return when (BuildConfig.CONFIGURATION_KEY_PROD.isNotBlank()) {
            true -> BuildConfig.CONFIGURATION_KEY_PROD
            false -> getDefaultProdConfigurationKey()
        }
    }

    private fun getDefaultProdConfigurationKey(): String? {
        return BuildConfig.APPLICATION_ID
    }

    @JvmStatic
    fun isOta() : Boolean {
        return BuildConfig.OTA
    }
}
