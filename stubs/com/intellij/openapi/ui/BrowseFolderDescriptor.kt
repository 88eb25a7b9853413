// Stand-in for the host platform: the converters a file chooser descriptor keeps between a chosen path and a field's text.
package com.intellij.openapi.ui

import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.util.Key

class BrowseFolderDescriptor {
  companion object {
    @JvmField
    val PATH_TO_TEXT_CONVERTOR: Key<(String) -> String> = Key.create("BrowseFolderDescriptor.PATH_TO_TEXT_CONVERTOR")

    @JvmField
    val TEXT_TO_PATH_CONVERTOR: Key<(String) -> String> = Key.create("BrowseFolderDescriptor.TEXT_TO_PATH_CONVERTOR")

    fun <T : FileChooserDescriptor> T.withPathToTextConvertor(convertor: (String) -> String): T =
      apply { putUserData(PATH_TO_TEXT_CONVERTOR, convertor) }

    fun <T : FileChooserDescriptor> T.withTextToPathConvertor(convertor: (String) -> String): T =
      apply { putUserData(TEXT_TO_PATH_CONVERTOR, convertor) }
  }
}
