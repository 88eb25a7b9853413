// Stand-in for the host platform: a file URL kept in the workspace model.
package com.intellij.platform.workspace.storage.url

interface VirtualFileUrl {
  val url: String

  /** The URL as shown to the user: the path for local files. */
  val presentableUrl: String
    get() = url.removePrefix("file://")

  /** The URL of the file at the relative path below this one. */
  fun append(relativePath: String): VirtualFileUrl {
    val base = url.trimEnd('/')
    return object : VirtualFileUrl {
      override val url: String = "$base/$relativePath"
    }
  }
}
