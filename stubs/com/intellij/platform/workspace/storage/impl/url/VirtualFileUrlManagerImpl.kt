// Stand-in for the host platform: the file URL manager; the same URL string always gives the same URL object.
package com.intellij.platform.workspace.storage.impl.url

import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import java.util.concurrent.ConcurrentHashMap

class VirtualFileUrlManagerImpl : VirtualFileUrlManager {
  private val urls = ConcurrentHashMap<String, VirtualFileUrl>()

  override fun getOrCreateFromUrl(uri: String): VirtualFileUrl = urls.computeIfAbsent(uri) { UrlImpl(it) }

  private data class UrlImpl(override val url: String) : VirtualFileUrl {
    override fun toString(): String = url
  }
}
