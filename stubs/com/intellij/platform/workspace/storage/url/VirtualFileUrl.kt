// Stand-in for the host platform: a file URL kept in the workspace model.
package com.intellij.platform.workspace.storage.url

interface VirtualFileUrl {
  val url: String
}
