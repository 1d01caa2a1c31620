package com.galnodor.core.config

import com.galnodor.data.AppPreferences
import com.galnodor.models.AppConfig
import com.galnodor.models.LocalConfig
import org.json.JSONObject

/**
 * Gives the app's one AppConfigSource: the server's configuration (class ConfiguracoesApp and the
 * integrations of this app's signing hash) read into the LocalConfig that AppPreferences keeps.
 */
object ConfigProvider {

    /** The configuration last loaded, which pushed changes are merged into. */
    private var current: AppConfig? = null

    fun createSource(prefs: AppPreferences): AppConfigSource = object : AppConfigSource {

        override suspend fun loadConfig(configSource: String, version: String?): Result<LocalConfig> = runCatching {
            val config = AppConfig.fetchConfig()
            config.applyIntegrations(AppConfig.fetchIntegrations(configSource))
            current = config
            save(config)
        }

        /** A general settings change: merged into the configuration. */
        override fun parseConfig(key: String): Any = update { it.mergeIntoConfig(JSONObject(key)) }

        /** A client settings change; the city's own ones override the general ones. */
        override fun parseConfigFlag(key: String, isScheduling: Boolean): Any =
            update { it.updatePassengerConfig(JSONObject(key), isScheduling) }

        private fun update(change: (AppConfig) -> Unit): Any {
            val config = current ?: return prefs.localConfig
            change(config)
            return save(config)
        }

        private fun save(config: AppConfig) = LocalConfig(config.buildSettings()).also { prefs.localConfig = it }
    }
}
