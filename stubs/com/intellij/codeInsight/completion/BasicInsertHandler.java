// Stand-in for the host platform: an insert handler that leaves the chosen item's text as it is.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public class BasicInsertHandler<T extends LookupElement> implements InsertHandler<T> {
  @Override
  public void handleInsert(InsertionContext context, T item) {
  }
}
