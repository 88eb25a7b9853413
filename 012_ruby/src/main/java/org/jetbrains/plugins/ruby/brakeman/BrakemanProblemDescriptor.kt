/*
 * Reports one Brakeman warning as an inspection problem whose start and end element are both the
 * whole file, with rangeInElement narrowing the highlight to the warning's text and the quick
 * fixes passed through unchanged.
 */
package org.jetbrains.plugins.ruby.brakeman

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptorBase
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

class BrakemanProblemDescriptor(
        file: PsiFile,
        rangeInElement: TextRange,
        val warning: Warning,
        val brakemanHighlightSeverity: BrakemanHighlightSeverity,
        vararg fixes: LocalQuickFix
)
    : ProblemDescriptorBase(
        file,
        file,
        warning.toResultTreeMessage(),
        fixes,
        brakemanHighlightSeverity.problemHighlightType,
        false,
        rangeInElement,
        true,
        false
) {
    override fun getTooltipTemplate(): String {
        // Tooltip text for the highlighted issue in the IDE
        return "Line ${warning.line} - ${warning.message}"
    }
}
