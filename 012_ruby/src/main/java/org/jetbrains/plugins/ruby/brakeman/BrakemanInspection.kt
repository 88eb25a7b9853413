package org.jetbrains.plugins.ruby.brakeman

import com.intellij.codeInspection.GlobalInspectionContext
import com.intellij.codeInspection.GlobalSimpleInspectionTool
import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.ProblemDescriptionsProcessor
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.codeInspection.ex.Tools
import com.intellij.psi.PsiFile
import org.jetbrains.plugins.ruby.brakeman.fixes.BrakemanIgnoreWarningQuickFix
import org.jetbrains.plugins.ruby.brakeman.fixes.BrakemanSkipChecksQuickFix

/**
 * The Brakeman security scan as a whole-project inspection: [level] is the weakest confidence Brakeman
 * reports (its `-w` option), and each confidence has the severity its warnings are shown with.
 */
class BrakemanInspection : GlobalSimpleInspectionTool() {
  /**
   * WEAK is the lowest threshold, so Brakeman reports warnings of every confidence.
   */
  var level: Confidence = Confidence.WEAK

  /**
   * Defaults: low confidence is a weak warning, medium a warning and high an error.
   */
  var lowConfidenceMapping: BrakemanHighlightSeverity = BrakemanHighlightSeverity.WEAK_WARNING
  var mediumConfidenceMapping: BrakemanHighlightSeverity = BrakemanHighlightSeverity.WARNING
  var highConfidenceMapping: BrakemanHighlightSeverity = BrakemanHighlightSeverity.ERROR

  override fun getShortName(): String = Companion.shortName

  /**
   * Each warning the run's Brakeman pre-run found in the file becomes a problem on its line, shown with the
   * severity its confidence maps to.
   */
  override fun checkFile(file: PsiFile, manager: InspectionManager, problemsHolder: ProblemsHolder,
                         globalContext: GlobalInspectionContext, problemDescriptionsProcessor: ProblemDescriptionsProcessor) {
    // Each early return leaves the file without problems. Either this run has no Brakeman context,
    // or the context says not to run.
    val brakemanContext = globalContext.getExtension(BrakemanGlobalInspectionContext.ID) ?: return
    if (brakemanContext.shouldNotRunInspection()) return
    // Files with no virtual file, or none in the warnings map, are skipped.
    val warnings = file.virtualFile?.let(brakemanContext::getWarningsByFile) ?: return
    // The document is needed to turn a warning's line into a text range.
    val document = file.viewProvider?.document ?: return
    for (warning in warnings) {
      // Both quick fixes are offered on every warning.
      problemsHolder.registerProblem(BrakemanProblemDescriptor(file, warning.getTextRange(file, document), warning,
                                                               warning.getHighlightSeverity(this),
                                                               BrakemanIgnoreWarningQuickFix(), BrakemanSkipChecksQuickFix()))
    }
  }

  companion object {
    const val shortName = "Brakeman"

    /**
     * Null when the entry holds some other inspection.
     */
    fun from(tools: Tools): BrakemanInspection? = tools.tool.tool as? BrakemanInspection
  }
}
