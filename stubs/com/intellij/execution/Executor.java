// Stand-in for the host platform: a way of running (run, debug), known by its id.
package com.intellij.execution;

import com.intellij.openapi.extensions.ExtensionPointName;

import javax.swing.Icon;

public abstract class Executor {
  public static final ExtensionPointName<Executor> EXECUTOR_EXTENSION_NAME = ExtensionPointName.create("com.intellij.executor");

  public abstract String getId();

  public abstract String getToolWindowId();

  public abstract String getActionName();

  public Icon getIcon() {
    return null;
  }

  public String getStartActionText() {
    return getActionName();
  }
}
