// Stand-in for the host platform: the variants a text field completes, and the text of each.
package com.intellij.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class TextFieldWithAutoCompletionListProvider<T> implements java.util.Comparator<T> {
  private final List<T> items = new ArrayList<>();

  protected TextFieldWithAutoCompletionListProvider(Collection<T> variants) {
    setItems(variants);
  }

  public void setItems(Collection<T> variants) {
    items.clear();
    if (variants != null) items.addAll(variants);
  }

  /** The variants whose text starts with the prefix, in this provider's order. */
  public List<T> getItems(String prefix) {
    List<T> result = new ArrayList<>();
    for (T item : items) {
      if (prefix == null || getLookupString(item).startsWith(prefix)) result.add(item);
    }
    result.sort(this);
    return result;
  }

  protected abstract String getLookupString(T item);

  protected javax.swing.Icon getIcon(T item) {
    return null;
  }

  protected String getTypeText(T item) {
    return null;
  }

  /** By lookup text. */
  @Override
  public int compare(T item1, T item2) {
    return getLookupString(item1).compareTo(getLookupString(item2));
  }

  private String advertisement;

  /** The text before offset that the variants complete: from the last space on. */
  public String getPrefix(String text, int offset) {
    return text.substring(text.lastIndexOf(' ', offset - 1) + 1, offset);
  }

  public void setAdvertisement(String text) {
    advertisement = text;
  }
}
