// Stand-in for the host platform: makes the presentation (text, location, icon) of items of one class.
package com.intellij.navigation;

public interface ItemPresentationProvider<T extends NavigationItem> {
  ItemPresentation getPresentation(T item);
}
