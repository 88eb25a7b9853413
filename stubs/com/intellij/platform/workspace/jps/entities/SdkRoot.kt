// Stand-in for the host platform: one root of an SDK in the workspace model (its URL and the kind of root).
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.url.VirtualFileUrl

data class SdkRoot(val url: VirtualFileUrl, val type: String)
