// Stand-in for the host platform: names and the items under them, for the Go to Class/Symbol popups.
package com.intellij.navigation;

import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.IdFilter;

public interface ChooseByNameContributorEx {
  void processNames(Processor<? super String> processor, GlobalSearchScope scope, IdFilter filter);

  void processElementsWithName(String name, Processor<? super NavigationItem> processor, FindSymbolParameters parameters);
}
