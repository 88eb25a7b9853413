// Stand-in for the host platform: told before and after any change of the project's PSI.
package com.intellij.psi.impl;

public interface AnyPsiChangeListener {
  default void beforePsiChanged(boolean isPhysical) {
  }

  default void afterPsiChanged(boolean isPhysical) {
  }
}
