// Stand-in for the host platform: told when the global (application-wide) model of an environment has been loaded.
package com.intellij.workspaceModel.ide;

import com.intellij.platform.workspace.storage.InternalEnvironmentName;

public interface JpsGlobalModelLoadedListener {
  void loaded(InternalEnvironmentName environmentName);
}
