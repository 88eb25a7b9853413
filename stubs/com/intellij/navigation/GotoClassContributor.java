// Stand-in for the host platform: a contributor to Go to Class, which also tells an item's qualified name.
package com.intellij.navigation;

import com.intellij.lang.Language;

public interface GotoClassContributor {
  String getQualifiedName(NavigationItem item);

  String getQualifiedNameSeparator();

  default Language getElementLanguage() {
    return null;
  }
}
