// Stand-in for the host platform: hands out the workspace model's file URLs, one per URL string.
package com.intellij.platform.workspace.storage.url

interface VirtualFileUrlManager {
  fun getOrCreateFromUrl(uri: String): VirtualFileUrl
}
