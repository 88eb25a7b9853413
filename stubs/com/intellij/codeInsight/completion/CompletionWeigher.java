// Stand-in for the host platform: weighs completion items for their order in the list.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public abstract class CompletionWeigher {
  public abstract Comparable weigh(LookupElement element, CompletionLocation location);
}
