// Stand-in for the host platform: a template typed after an expression as ".key".
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

public abstract class PostfixTemplate {
  private final String presentableName;
  private final String key;
  private final String example;
  private final PostfixTemplateProvider provider;

  protected PostfixTemplate(String id, String name, String example, PostfixTemplateProvider provider) {
    this.presentableName = name;
    // The id is ignored in this stub, while the platform keeps it as the template's identifier.
    this.key = "." + name;
    this.example = example;
    this.provider = provider;
  }

  public String getPresentableName() {
    return presentableName;
  }

  public String getKey() {
    return key;
  }

  public String getExample() {
    return example;
  }

  public PostfixTemplateProvider getProvider() {
    return provider;
  }

  public abstract boolean isApplicable(PsiElement context, Document copyDocument, int newOffset);

  public abstract void expand(PsiElement context, Editor editor);
}
