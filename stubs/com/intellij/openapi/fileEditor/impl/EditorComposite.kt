// Stand-in for the host platform: the editors of one file in one tab. There are no editors to create here, so a
// composite is available as soon as it exists.
package com.intellij.openapi.fileEditor.impl

class EditorComposite {
  suspend fun waitForAvailable() {
  }
}
