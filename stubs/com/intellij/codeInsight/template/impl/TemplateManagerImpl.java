// Stand-in for the host platform: the template manager. Templates are put in as text here, so no template stays
// live in an editor.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;

public class TemplateManagerImpl extends TemplateManager {
  /** Templates are not run in tests. */
  public boolean shouldSkipInTests() {
    return ApplicationManager.getApplication().isUnitTestMode();
  }

  /** The template being filled in the editor: none. */
  public static TemplateState getTemplateState(Editor editor) {
    // The platform instead gives the template still live in this editor.
    return null;
  }
}
