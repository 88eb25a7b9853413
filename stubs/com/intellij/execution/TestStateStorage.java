// Stand-in for the host platform: how the tests of the project went in their last runs, by test location url.
package com.intellij.execution;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Service(Service.Level.PROJECT)
public final class TestStateStorage {
  /**
   * Held in memory only; the platform keeps these across restarts.
   */
  private final Map<String, Record> myRecords = new ConcurrentHashMap<>();

  public static TestStateStorage getInstance(Project project) {
    return project.getService(TestStateStorage.class);
  }

  public Record getState(String testUrl) {
    return myRecords.get(testUrl);
  }

  public void writeState(String testUrl, Record record) {
    myRecords.put(testUrl, record);
  }

  /** The outcome of a test's last run. */
  public static final class Record {
    public final boolean failed;

    public Record(boolean failed) {
      this.failed = failed;
    }
  }
}
