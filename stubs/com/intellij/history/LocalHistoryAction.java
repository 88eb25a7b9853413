// Stand-in for the host platform: LocalHistoryAction (a named change in the local history, open until finished).
package com.intellij.history;

public interface LocalHistoryAction {
  void finish();
}
