// Stand-in for the host platform: the stub index implementation; nothing is indexed, so no index ever changes.
package com.intellij.psi.stubs;

import com.intellij.openapi.project.Project;

public class StubIndexImpl extends StubIndex {
  public long getIndexModificationStamp(StubIndexKey<?, ?> indexKey, Project project) {
    return 0;
  }
}
