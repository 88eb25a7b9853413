/*
 * Wraps four platform highlight severities. Each constant exposes that severity's display name,
 * icon and problem highlight type, all computed once when the enum is initialized.
 */
package org.jetbrains.plugins.ruby.brakeman

import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.lang.annotation.HighlightSeverity
import javax.swing.Icon

enum class BrakemanHighlightSeverity(highlightSeverity: HighlightSeverity) {
    INFORMATION(HighlightSeverity.INFORMATION!!),
    WEAK_WARNING(HighlightSeverity.WEAK_WARNING!!),
    WARNING(HighlightSeverity.WARNING!!),
    ERROR(HighlightSeverity.ERROR!!);

    val displayName: String = highlightSeverity.displayCapitalizedName
    val icon: Icon = findIconFor(highlightSeverity)
    val problemHighlightType = highlightTypeOf(highlightSeverity)
}
