// Stand-in for the host platform: the settings of on-the-fly code analysis.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;

@Service
public final class DaemonCodeAnalyzerSettings {
  public boolean SHOW_METHOD_SEPARATORS = false;

  public static DaemonCodeAnalyzerSettings getInstance() {
    return ApplicationManager.getApplication().getService(DaemonCodeAnalyzerSettings.class);
  }
}
