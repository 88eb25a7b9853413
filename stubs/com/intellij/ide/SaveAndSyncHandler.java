// Stand-in for the host platform: saves documents and settings and refreshes files; listeners hear of each save and
// refresh before it happens.
package com.intellij.ide;

public abstract class SaveAndSyncHandler {
  public static final class SaveTask {
    public final boolean forceSavingAllSettings;

    public SaveTask(boolean forceSavingAllSettings) {
      this.forceSavingAllSettings = forceSavingAllSettings;
    }
  }

  public interface Listener {
    default void beforeRefresh() {
    }

    default void beforeSave(SaveTask task, boolean forceExecuteImmediately) {
    }
  }
}
