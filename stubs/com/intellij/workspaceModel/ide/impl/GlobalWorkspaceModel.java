// Stand-in for the host platform: the workspace model shared by all projects on one machine.
package com.intellij.workspaceModel.ide.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GlobalWorkspaceModel {
  private static final Map<Object, GlobalWorkspaceModel> INSTANCES = new ConcurrentHashMap<>();

  private GlobalWorkspaceModel() {
  }

  public static GlobalWorkspaceModel getInstance(Object machine) {
    return INSTANCES.computeIfAbsent(machine, m -> new GlobalWorkspaceModel());
  }
}
