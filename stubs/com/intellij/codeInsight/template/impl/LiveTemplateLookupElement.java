// Stand-in for the host platform: a completion item that expands a live template.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.lookup.LookupElement;
import org.jetbrains.annotations.NotNull;

public abstract class LiveTemplateLookupElement extends LookupElement {
  private final String myLookupString;

  protected LiveTemplateLookupElement(@NotNull String lookupString) {
    myLookupString = lookupString;
  }

  @Override
  public String getLookupString() {
    return myLookupString;
  }
}
