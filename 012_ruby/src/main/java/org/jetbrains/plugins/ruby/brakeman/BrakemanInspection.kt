package org.jetbrains.plugins.ruby.brakeman

import com.intellij.codeInspection.GlobalSimpleInspectionTool
import com.intellij.codeInspection.ex.Tools

/**
 * The Brakeman security scan as a whole-project inspection: [level] is the weakest confidence Brakeman
 * reports (its `-w` option), and each confidence has the severity its warnings are shown with.
 */
class BrakemanInspection : GlobalSimpleInspectionTool() {
  var level: Confidence = Confidence.WEAK

  var lowConfidenceMapping: BrakemanHighlightSeverity = BrakemanHighlightSeverity.WEAK_WARNING
  var mediumConfidenceMapping: BrakemanHighlightSeverity = BrakemanHighlightSeverity.WARNING
  var highConfidenceMapping: BrakemanHighlightSeverity = BrakemanHighlightSeverity.ERROR

  override fun getShortName(): String = Companion.shortName

  companion object {
    const val shortName = "Brakeman"

    fun from(tools: Tools): BrakemanInspection? = tools.tool.tool as? BrakemanInspection
  }
}
