/*
 * Helpers that derive the icon and problem highlight type for a platform highlight severity. They
 * are used when the severity enum initializes its fields.
 */
package org.jetbrains.plugins.ruby.brakeman

import com.intellij.codeHighlighting.HighlightDisplayLevel
import com.intellij.codeInsight.daemon.impl.HighlightInfo
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.icons.AllIcons
import com.intellij.lang.annotation.HighlightSeverity
import javax.swing.Icon

/**
 * INFORMATION gets the general information icon directly. Other severities use their registered
 * display level's icon, and the !! throws if no level is found.
 */
internal fun findIconFor(highlightSeverity: HighlightSeverity): Icon {
    return if (highlightSeverity == HighlightSeverity.INFORMATION) {
        AllIcons.General.Information
    } else {
        HighlightDisplayLevel.find(highlightSeverity)!!.icon
    }
}

/**
 * Converts in two steps: from severity to a highlight-info type, then from that type to the
 * problem highlight type.
 */
internal fun highlightTypeOf(highlightSeverity: HighlightSeverity): ProblemHighlightType {
    val highlightInfoType = HighlightInfo.convertSeverity(highlightSeverity)
    return HighlightInfo.convertType(highlightInfoType)
}
