// Stand-in for the host platform: tells the completion statistics what to remember of an item (null: no opinion).
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.statistics.StatisticsInfo;

public abstract class CompletionStatistician {
  public abstract StatisticsInfo serialize(LookupElement element, CompletionLocation location);
}
