// Stand-in for the host platform: a kind of module, registered as a moduleType extension.
package com.intellij.openapi.module;

import com.intellij.ide.util.projectWizard.ModuleBuilder;

import javax.swing.Icon;

public abstract class ModuleType<T extends ModuleBuilder> {
  private final String id;

  protected ModuleType(String id) {
    this.id = id;
  }

  public final String getId() {
    return id;
  }

  public abstract T createModuleBuilder();

  public abstract String getName();

  public abstract String getDescription();

  public Icon getIcon() {
    return getNodeIcon(false);
  }

  public abstract Icon getNodeIcon(boolean isOpened);

  @Override
  public String toString() {
    return getName();
  }
}
