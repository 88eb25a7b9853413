// Stand-in for the host platform: the proportions of the splitters inside a component, kept under a key.
package com.intellij.openapi.ui;

import java.awt.Component;

public interface SplitterProportionsData {
  void saveSplitterProportions(Component root);

  void restoreSplitterProportions(Component root);

  void externalizeToDimensionService(String key);

  void externalizeFromDimensionService(String key);
}
