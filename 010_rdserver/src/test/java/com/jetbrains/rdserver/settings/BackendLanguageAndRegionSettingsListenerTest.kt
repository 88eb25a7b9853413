/*
 * Connects BackendLanguageAndRegionSettingsListener to a client app session over an in-process
 * protocol. The test then sets a locale and region in the protocol's settings model. It checks
 * that the backend's localization service and region settings hold them once the event thread has
 * processed the change.
 */
package com.jetbrains.rdserver.settings

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.RegionSettings
import com.intellij.l10n.LocalizationStateService
import com.intellij.openapi.application.impl.ApplicationImpl
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.ide.model.LocaleAndRegionModel
import com.jetbrains.rd.ide.model.settingsModel
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import javax.swing.SwingUtilities

class BackendLanguageAndRegionSettingsListenerTest {
  private object Inline : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive: Boolean get() = true
  }

  @Test
  fun `the language and region a client chooses become the backend's`() {
    ApplicationImpl.boot()
    // This lifetime backs both the protocol and the extension, and terminating it at the end tears
    // down both.
    val connection = LifetimeDefinition()
    val protocol = Protocol("test", Serializers(), Inline, connection)
    val listener = BackendLanguageAndRegionSettingsListener()
    // The extension gets the connection lifetime, the client's session and the model the listener
    // builds on this protocol; the change below goes to the settings model on the same protocol.
    listener.extensionCreated(connection, RemoteAppSessionImpl(ClientId("client"), "client", protocol, true), listener.model(protocol))
    protocol.settingsModel.localeAndRegion.set(LocaleAndRegionModel("de", "EUROPE"))
    // invokeAndWait returns only after every event queued before it has run; a second round also
    // drains any event queued during the first.
    repeat(2) { SwingUtilities.invokeAndWait {} } // the change is taken on the event thread
    assertEquals("de", LocalizationStateService.getInstance().selectedLocale)
    assertEquals("EUROPE", RegionSettings.getRegion())
    connection.terminate()
  }
}
