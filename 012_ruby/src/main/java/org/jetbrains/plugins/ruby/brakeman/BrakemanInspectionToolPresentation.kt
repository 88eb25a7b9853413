/*
 * Builds the panel that the inspection results view shows beside a Brakeman problem.
 * getCustomActionsPanel returns null for any descriptor that is not a BrakemanProblemDescriptor,
 * which leaves other problems without a custom panel. For Brakeman problems it reads the warning
 * and severity from the descriptor and lays out a Kotlin UI DSL panel: the warning type in bold,
 * the confidence with a severity icon, the message, a learn-more link, and CWE links when the
 * warning has CWE ids. getCweText formats those links, and the panel is aligned to the left.
 */
package org.jetbrains.plugins.ruby.brakeman

import com.intellij.codeInspection.CommonProblemDescriptor
import com.intellij.codeInspection.ex.GlobalInspectionContextImpl
import com.intellij.codeInspection.ex.InspectionToolWrapper
import com.intellij.codeInspection.reference.RefEntity
import com.intellij.codeInspection.ui.DefaultInspectionToolPresentation
import com.intellij.openapi.Disposable
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.openapi.util.text.HtmlChunk
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.TopGap
import com.intellij.ui.dsl.builder.panel
import org.jetbrains.plugins.ruby.RBundle

import javax.swing.JComponent

class BrakemanInspectionToolPresentation(
    toolWrapper: InspectionToolWrapper<*, *>,
    context: GlobalInspectionContextImpl
) : DefaultInspectionToolPresentation(toolWrapper, context) {


    override fun getCustomActionsPanel(descriptor: CommonProblemDescriptor, parent: Disposable): JComponent? {
        if (descriptor !is BrakemanProblemDescriptor) {
            return null
        }
        val warning = descriptor.warning
        val brakemanHighlightSeverity = descriptor.brakemanHighlightSeverity

        // The learn-more line is built once because both branches below place it, with or without
        // the CWE row after it.
        val learnMoreHtml =
            HtmlBuilder()
                .append(HtmlChunk.text(RBundle.message("inspection.brakeman.warning.description.learnMore")))
                .appendLink(warning.link, RBundle.message("inspection.brakeman.warning.description.warning.type"))
                .toString()

        val confidenceHtml = HtmlBuilder()
            .append(RBundle.message("inspection.brakeman.warning.description.confidence"))
            .appendLink("https://brakemanscanner.org/docs/confidence/", warning.confidence.displayName)
            .toString()

        return panel {
            indent {
                // The small top gap on the first row and the small bottom gap on the last row put
                // even spacing around the indented block.
                row { label(warning.warningType).bold() }.topGap(TopGap.SMALL)
                row {
                    text(confidenceHtml)
                    icon(brakemanHighlightSeverity.icon)
                }
                // The second argument caps the line width, so a long message wraps instead of
                // widening the panel.
                row { text(warning.message, 50) }
                // let returns the non-null Row from bottomGap, so run executes only when cweId is
                // null; in that case the learn-more row becomes the last row and takes the bottom
                // gap.
                warning.cweId?.let {
                    row { text(learnMoreHtml) }
                    row { text(getCweText(it), 50) }.bottomGap(BottomGap.SMALL)
                } ?: run {
                    row { text(learnMoreHtml) }.bottomGap(BottomGap.SMALL)
                }
            }
        }
    }

    @NlsContexts.Label
    private fun getCweText(cweIds: List<Int>): String {
        val cweHtml = HtmlBuilder()
            .append(RBundle.message("inspection.brakeman.warning.description.cwe"))
        // An explicit iterator puts the separator only between links. For example, ids [79, 89]
        // give "CWE-79, CWE-89" after the label with no trailing comma, and an empty list leaves
        // only the label.
        val iterator = cweIds.iterator()
        while (iterator.hasNext()) {
            val cweId = iterator.next()
            cweHtml.appendLink("https://cwe.mitre.org/data/definitions/$cweId.html", "CWE-$cweId")
            if (iterator.hasNext()) {
                cweHtml.append(", ")
            }
        }
        return cweHtml.toString()
    }

    override fun shouldAlignCustomActionPanelToLeft(): Boolean {
        return true
    }

    override fun suppressProblem(entity: RefEntity) {}
}
