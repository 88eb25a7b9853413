package org.jetbrains.plugins.ruby.ruby.lang.references

import com.intellij.openapi.paths.WebReference
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.util.ProcessingContext

/**
 * Supplies web references for the http and https addresses written in string literals, so that they open in a browser.
 */
class RubyStringWebReferenceProvider : PsiReferenceProvider() {
    /**
     * The ranges are relative to the element's text. Kotlin's range.last is inclusive while
     * TextRange's end is exclusive, so one is added. For example, a match over 1..19 becomes
     * TextRange(1, 20).
     */
    override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> =
        URL_PATTERN.findAll(element.text)
            .map { WebReference(element, TextRange(it.range.first, it.range.last + 1), it.value) }
            .toList<PsiReference>()
            .toTypedArray()

    private companion object {
        // A match stops at whitespace, quotes, angle brackets and round or square brackets, so the
        // quote that closes the literal never becomes part of the address.
        val URL_PATTERN = Regex("https?://[^\\s\"'<>()\\[\\]]+")
    }
}
