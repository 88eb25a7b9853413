// Stand-in for the host platform: something whose usages can be searched for.
package com.intellij.find.usages.api;

import com.intellij.model.Pointer;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.search.SearchScope;

public interface SearchTarget {
  Pointer<? extends SearchTarget> createPointer();

  TargetPresentation presentation();

  UsageHandler getUsageHandler();

  default SearchScope getMaximalSearchScope() {
    return null;
  }
}
