// Stand-in for the host platform: a symbol whose usages are searched through a search target.
package com.intellij.find.usages.symbol;

import com.intellij.find.usages.api.SearchTarget;

public interface SearchTargetSymbol {
  SearchTarget getSearchTarget();
}
