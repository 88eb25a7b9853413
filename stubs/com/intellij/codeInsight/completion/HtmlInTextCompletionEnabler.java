// Stand-in for the host platform: turns on HTML completion in the text of files of other languages.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiFile;

public interface HtmlInTextCompletionEnabler {
  boolean isEnabledInFile(PsiFile file);
}
