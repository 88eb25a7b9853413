/*
 * Applies the locale and region that a remote client sends to the backend. For each client's
 * protocol extension, it advises the settings model's localeAndRegion property for that
 * extension's lifetime. Each value it receives launches a coroutine on the EDT. That coroutine
 * runs a closure object, which calls handleChange.
 */
package com.jetbrains.rdserver.settings

import com.intellij.ide.RegionSettings
import com.intellij.l10n.LocalizationStateService
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.ide.model.SettingsModel
import com.jetbrains.rd.ide.model.settingsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private val logger = Logger.getInstance(BackendLanguageAndRegionSettingsListener::class.java)

/** Takes the language and region a remote client's user chose for the backend too. */
internal class BackendLanguageAndRegionSettingsListener : PerClientProtocolExtListener<SettingsModel> {
  override fun model(protocol: IProtocol): SettingsModel = protocol.settingsModel

  override fun extensionCreated(lifetime: Lifetime, session: ClientAppSession, model: SettingsModel) {
    subscribeForFrontendChanges(lifetime, model)
  }

  private fun subscribeForFrontendChanges(lifetime: Lifetime, model: SettingsModel) {
    model.localeAndRegion.advise(lifetime) { localeAndRegion ->
      val job = CoroutineScope(Dispatchers.EDT).launch { BackendLanguageAndRegionSettingsListenerSubscribeForFrontendChangesClosure1x1(this@BackendLanguageAndRegionSettingsListener, localeAndRegion)(this) }
      // A separate cancellation is registered for every received value, so a launched change that
      // has not run yet is cancelled when the client's lifetime ends.
      lifetime.onTermination { job.cancel() }
    }
  }

  // Runs on the EDT from the launched closure. It logs both values, then stores the locale in the
  // localization service and the region in RegionSettings.
  fun handleChange(locale: String, region: String) {
    logger.info("The client chose locale $locale, region $region")
    LocalizationStateService.getInstance().setSelectedLocale(locale)
    RegionSettings.setRegion(region)
  }
}
