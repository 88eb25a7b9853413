// Stand-in for the host platform: a kind of highlighting, tied to a severity.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;

public interface HighlightInfoType {
  HighlightInfoType ERROR = () -> HighlightSeverity.ERROR;
  HighlightInfoType WARNING = () -> HighlightSeverity.WARNING;
  HighlightInfoType WEAK_WARNING = () -> HighlightSeverity.WEAK_WARNING;
  HighlightInfoType INFORMATION = () -> HighlightSeverity.INFORMATION;

  HighlightSeverity getSeverity();
}
