// Stand-in for the host platform: the variants a text field completes, and the text of each.
package com.intellij.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class TextFieldWithAutoCompletionListProvider<T> {
  private final List<T> items = new ArrayList<>();

  protected TextFieldWithAutoCompletionListProvider(Collection<T> variants) {
    setItems(variants);
  }

  public void setItems(Collection<T> variants) {
    items.clear();
    if (variants != null) items.addAll(variants);
  }

  /** The variants whose text starts with the prefix. */
  public List<T> getItems(String prefix) {
    List<T> result = new ArrayList<>();
    for (T item : items) {
      if (prefix == null || getLookupString(item).startsWith(prefix)) result.add(item);
    }
    return result;
  }

  protected abstract String getLookupString(T item);
}
