// Stand-in for the host platform: conversions between severities, highlighting kinds and problem highlight types.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.lang.annotation.HighlightSeverity;

public final class HighlightInfo {
  private HighlightInfo() {
  }

  public static HighlightInfoType convertSeverity(HighlightSeverity severity) {
    if (severity.compareTo(HighlightSeverity.ERROR) >= 0) return HighlightInfoType.ERROR;
    if (severity.compareTo(HighlightSeverity.WARNING) >= 0) return HighlightInfoType.WARNING;
    if (severity.compareTo(HighlightSeverity.WEAK_WARNING) >= 0) return HighlightInfoType.WEAK_WARNING;
    return HighlightInfoType.INFORMATION;
  }

  public static ProblemHighlightType convertType(HighlightInfoType infoType) {
    HighlightSeverity severity = infoType.getSeverity();
    if (severity.compareTo(HighlightSeverity.ERROR) >= 0) return ProblemHighlightType.ERROR;
    if (severity.compareTo(HighlightSeverity.WARNING) >= 0) return ProblemHighlightType.WARNING;
    if (severity.compareTo(HighlightSeverity.WEAK_WARNING) >= 0) return ProblemHighlightType.WEAK_WARNING;
    return ProblemHighlightType.INFORMATION;
  }
}
