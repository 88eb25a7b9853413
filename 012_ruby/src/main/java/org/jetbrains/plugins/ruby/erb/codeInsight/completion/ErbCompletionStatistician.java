/*
 * Keeps completion statistics from being recorded for lookup strings that start with "%" in ERB
 * template-language root files. It returns EMPTY for those and null for everything else, so this
 * class gives no statistics for any other element.
 */
package org.jetbrains.plugins.ruby.erb.codeInsight.completion;

import com.intellij.codeInsight.completion.CompletionLocation;
import com.intellij.codeInsight.completion.CompletionStatistician;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.statistics.StatisticsInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.erb.psi.ErbPsiUtil;

public final class ErbCompletionStatistician extends CompletionStatistician {
  @Override
  public StatisticsInfo serialize(@NotNull LookupElement element, @NotNull CompletionLocation location) {
    PsiFile context = location.getCompletionParameters().getOriginalFile();
    if (ErbPsiUtil.isTemplateLanguageRoot(context) && element.getLookupString().startsWith("%")) {
      return StatisticsInfo.EMPTY;
    }
    return null;
  }
}
