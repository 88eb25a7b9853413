// Stand-in for the host platform: a container that hands out its services to suspending callers.
package com.intellij.openapi.components

import kotlinx.coroutines.CoroutineScope

interface ComponentManagerEx : ComponentManager {
  /** The scope the container's coroutines run in; cancelled when it is disposed. */
  val coroutineScope: CoroutineScope

  suspend fun <T : Any> getServiceAsync(keyClass: Class<T>): T = getService(keyClass) ?: error("no service " + keyClass.name)
}
