// Stand-in for the host platform: an item that can be shown and navigated to.
package com.intellij.navigation;

import com.intellij.pom.Navigatable;

public interface NavigationItem extends Navigatable {
  String getName();

  ItemPresentation getPresentation();
}
