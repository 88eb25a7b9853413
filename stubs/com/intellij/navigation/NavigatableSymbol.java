// Stand-in for the host platform: a symbol that can be navigated to through its navigation targets.
package com.intellij.navigation;

import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.platform.backend.navigation.NavigationTarget;

import java.util.Collection;

public interface NavigatableSymbol extends Symbol {
  @Override
  Pointer<? extends NavigatableSymbol> createPointer();

  Collection<? extends NavigationTarget> getNavigationTargets(Project project);
}
