// Stand-in for the host platform: a shown completion list.
package com.intellij.codeInsight.lookup;

public interface Lookup {
  char REPLACE_SELECT_CHAR = '\t';

  /** The selected item, or null. */
  LookupElement getCurrentItem();
}
