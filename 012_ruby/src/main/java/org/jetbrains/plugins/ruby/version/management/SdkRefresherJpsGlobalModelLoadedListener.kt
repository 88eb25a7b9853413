/*
 * Once the global workspace model is loaded, launches a coroutine that removes invalid SDKs and
 * then, only for the local environment, initializes if needed, enables and asynchronously
 * refreshes each SDK refresher.
 */
package org.jetbrains.plugins.ruby.version.management

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.platform.workspace.storage.InternalEnvironmentName
import com.intellij.workspaceModel.ide.JpsGlobalModelLoadedListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SdkRefresherJpsGlobalModelLoadedListener : JpsGlobalModelLoadedListener {

  /**
   * Application service whose injected scope lets the launched work run after loaded returns.
   */
  @Service
  private class CoroutineScopeProvider(val cs: CoroutineScope)

  private val cs
    get() = service<CoroutineScopeProvider>().cs

  override fun loaded(environmentName: InternalEnvironmentName) {
    cs.launch {
      removeInvalidSdks()
      when (environmentName) {
        InternalEnvironmentName.Local -> {
                   SdkRefresher.forEach {
                     it.initializeIfNecessary()
                     it.enable()
                     it.refreshAsynchronously()
                   }
                 }
        is InternalEnvironmentName.Custom -> Unit
      }
    }
  }
}
