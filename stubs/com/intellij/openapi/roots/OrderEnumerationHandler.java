// Stand-in for the host platform: changes how a module's dependencies are walked.
package com.intellij.openapi.roots;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;

public abstract class OrderEnumerationHandler {
  public boolean shouldProcessDependenciesRecursively() {
    return true;
  }

  public abstract static class Factory {
    public static final ExtensionPointName<Factory> EP_NAME = ExtensionPointName.create("com.intellij.orderEnumerationHandlerFactory");

    public abstract boolean isApplicable(Module module);

    public abstract OrderEnumerationHandler createHandler(Module module);
  }
}
