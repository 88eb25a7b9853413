// Stand-in for the host platform: a navigatable that goes nowhere.
package com.intellij.navigation;

import com.intellij.pom.Navigatable;

public final class EmptyNavigatable implements Navigatable {
  public static final Navigatable INSTANCE = new EmptyNavigatable();

  @Override
  public void navigate(boolean requestFocus) {
  }

  @Override
  public boolean canNavigate() {
    return false;
  }

  @Override
  public boolean canNavigateToSource() {
    return false;
  }
}
