package org.jetbrains.plugins.ruby.gem.ui

import com.intellij.openapi.ui.getPresentablePath

// Maps a chosen location to the text shown in the location field.
internal object LocationPathToTextConverter : (String) -> String {
    /**
     * LocationTextToPathConverter maps this text back to a path.
     */
    override fun invoke(path: String): String = getPresentablePath(path)
}
