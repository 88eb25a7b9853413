package org.jetbrains.plugins.ruby.gem.ui

import com.intellij.openapi.ui.getCanonicalPath

// Maps the text of the location field back to a canonical path.
internal object LocationTextToPathConverter : (String) -> String {
    /**
     * The path kept is canonical whatever form the text was typed in.
     */
    override fun invoke(text: String): String = getCanonicalPath(text)
}
