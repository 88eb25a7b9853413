// Stand-in for the host platform: a place to navigate to, with its presentation.
package com.intellij.platform.backend.navigation;

import com.intellij.model.Pointer;
import com.intellij.platform.backend.presentation.TargetPresentation;

public interface NavigationTarget {
  Pointer<? extends NavigationTarget> createPointer();

  TargetPresentation computePresentation();

  NavigationRequest navigationRequest();
}
