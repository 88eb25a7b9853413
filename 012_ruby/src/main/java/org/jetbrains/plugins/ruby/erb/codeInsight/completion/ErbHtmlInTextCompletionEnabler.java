/*
 * Turns on HTML completion in plain text for ERB files, answering true for ErbFileImpl and
 * ErbRubyFileImpl instances and false for any other file.
 */
package org.jetbrains.plugins.ruby.erb.codeInsight.completion;

import com.intellij.codeInsight.completion.HtmlInTextCompletionEnabler;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.erb.psi.impl.ErbFileImpl;
import org.jetbrains.plugins.ruby.erb.psi.impl.ErbRubyFileImpl;

public final class ErbHtmlInTextCompletionEnabler implements HtmlInTextCompletionEnabler {
  @Override
  public boolean isEnabledInFile(@NotNull PsiFile file) {
    return file instanceof ErbFileImpl || file instanceof ErbRubyFileImpl;
  }
}
