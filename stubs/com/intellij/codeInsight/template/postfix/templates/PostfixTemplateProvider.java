// Stand-in for the host platform: gives a language's postfix templates ("expr.key" expanded at the caret).
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import java.util.Set;

public interface PostfixTemplateProvider {
  Set<PostfixTemplate> getTemplates();

  boolean isTerminalSymbol(char currentChar);

  void preExpand(PsiFile file, Editor editor);

  void afterExpand(PsiFile file, Editor editor);

  PsiFile preCheck(PsiFile copyFile, Editor realEditor, int currentOffset);
}
