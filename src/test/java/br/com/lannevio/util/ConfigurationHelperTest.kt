/*
 * Checks that ConfigurationHelper.getConfigurationKey returns the production key string.
 */
package br.com.lannevio.util

import org.junit.Assert.assertEquals
import org.junit.Test

class ConfigurationHelperTest {
    @Test
    fun chaveDeProducao() {
        assertEquals("com.bradebex.doctorclin", ConfigurationHelper.getConfigurationKey())
    }
}
