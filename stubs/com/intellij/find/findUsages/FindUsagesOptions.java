// Stand-in for the host platform: what a find-usages run looks for.
package com.intellij.find.findUsages;

public class FindUsagesOptions implements Cloneable {
  public boolean isUsages = true;
  /** Where to search; null for the element's whole project. */
  public com.intellij.psi.search.SearchScope searchScope;
}
