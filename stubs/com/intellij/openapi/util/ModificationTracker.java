// Stand-in for the host platform: a counter that grows with each change of what it tracks.
package com.intellij.openapi.util;

@FunctionalInterface
public interface ModificationTracker {
  ModificationTracker EVER_CHANGED = new ModificationTracker() {
    private long myCounter;

    @Override
    public long getModificationCount() {
      return myCounter++;
    }
  };

  ModificationTracker NEVER_CHANGED = () -> 0;

  long getModificationCount();
}
