/*
 * Suspend function object run by one subscription's coroutine. It keeps the listener and the
 * received value, and when invoked passes that value's locale and region strings to handleChange.
 */
package com.jetbrains.rdserver.settings

import com.jetbrains.rd.ide.model.LocaleAndRegionModel
import kotlinx.coroutines.CoroutineScope

internal class BackendLanguageAndRegionSettingsListenerSubscribeForFrontendChangesClosure1x1(
  private val listener: BackendLanguageAndRegionSettingsListener,
  private val localeAndRegion: LocaleAndRegionModel,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    listener.handleChange(localeAndRegion.locale, localeAndRegion.region)
  }
}
