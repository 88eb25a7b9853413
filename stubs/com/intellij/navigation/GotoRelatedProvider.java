// Stand-in for the host platform: gives the related items of the element or editor of a data context.
package com.intellij.navigation;

import com.intellij.openapi.actionSystem.DataContext;

import java.util.List;

public abstract class GotoRelatedProvider {
  public List<? extends GotoRelatedItem> getItems(DataContext context) {
    return List.of();
  }
}
