// Stand-in for the host platform: a container that hands out its services to suspending callers.
package com.intellij.openapi.components

interface ComponentManagerEx : ComponentManager {
  suspend fun <T : Any> getServiceAsync(keyClass: Class<T>): T = getService(keyClass) ?: error("no service " + keyClass.name)
}
