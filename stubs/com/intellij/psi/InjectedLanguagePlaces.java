// Stand-in for the host platform: collects the places of a host element where another language is injected.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;

public interface InjectedLanguagePlaces {
  void addPlace(Language language, TextRange rangeInsideHost, String prefix, String suffix);
}
