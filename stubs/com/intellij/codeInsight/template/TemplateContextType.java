// Stand-in for the host platform: a kind of place where live templates apply.
package com.intellij.codeInsight.template;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;

public abstract class TemplateContextType {
  private final String myPresentableName;

  protected TemplateContextType(String presentableName) {
    myPresentableName = presentableName;
  }

  public String getPresentableName() {
    return myPresentableName;
  }

  public abstract boolean isInContext(TemplateActionContext context);

  public SyntaxHighlighter createHighlighter() {
    return null;
  }
}
