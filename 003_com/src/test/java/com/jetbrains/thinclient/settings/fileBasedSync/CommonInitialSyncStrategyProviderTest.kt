/*
 * Checks the initial sync choice for a settings file in a thin client: equal contents on both
 * sides need no sync, and changed contents are copied to the backend.
 */
package com.jetbrains.thinclient.settings.fileBasedSync

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CommonInitialSyncStrategyProviderTest {
  @Test
  fun inAThinClientEqualContentsNeedNoSyncAndChangedOnesAreCopied() {
    FrontendFileBasedSettingsSyncService()
    val content = "<application/>".toByteArray()
    assertEquals(InitialSyncStrategy.NOT_REQUIRED, CommonInitialSyncStrategyProvider.getStrategy(SettingsFileSnapshot(content, content.copyOf())))
    assertEquals(InitialSyncStrategy.COPY_TO_BACKEND, CommonInitialSyncStrategyProvider.getStrategy(SettingsFileSnapshot(content, ByteArray(0))))
  }
}
