// Stand-in for the host platform: which client an editor belongs to. Editors here are the local user's.
package com.intellij.openapi.editor

import com.intellij.codeWithMe.ClientId

class ClientEditorManager {
  companion object {
    @JvmStatic
    fun getClientId(editor: Editor): ClientId? = ClientId.localId
  }
}
