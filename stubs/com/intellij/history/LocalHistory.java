// Stand-in for the host platform: LocalHistory (no history is kept here: actions are only opened and finished).
package com.intellij.history;

public final class LocalHistory {
  private static final LocalHistory INSTANCE = new LocalHistory();

  public static LocalHistory getInstance() {
    return INSTANCE;
  }

  public LocalHistoryAction startAction(String name) {
    return () -> { };
  }
}
