// Stand-in for the host platform: the input history of a language console, kept under a persistence id and
// walked with previous/next actions.
package com.intellij.execution.console;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConsoleHistoryController {
  private static final Map<LanguageConsoleView, ConsoleHistoryController> CONTROLLERS = new ConcurrentHashMap<>();

  private final ConsoleRootType rootType;
  private final String persistenceId;
  private final LanguageConsoleView console;
  private final List<String> entries = new ArrayList<>();
  private int position;

  public ConsoleHistoryController(ConsoleRootType rootType, String persistenceId, LanguageConsoleView console) {
    this.rootType = rootType;
    this.persistenceId = persistenceId;
    this.console = console;
  }

  public static ConsoleHistoryController getController(LanguageConsoleView console) {
    return CONTROLLERS.get(console);
  }

  public void install() {
    // Only records this controller for getController, where the platform's install also loads the
    // stored history and sets up the previous and next actions on the console editor.
    CONTROLLERS.put(console, this);
  }

  public synchronized boolean hasHistory() {
    return !entries.isEmpty();
  }

  public synchronized void addToHistory(String text) {
    if (text.isEmpty()) return;
    entries.remove(text);
    entries.add(text);
    position = entries.size();
  }

  /** Reads the history kept under [id]; none is stored between runs here. */
  public boolean loadHistory(String id) {
    return false;
  }

  public AnAction getHistoryPrev() {
    return new Move(-1);
  }

  public AnAction getHistoryNext() {
    return new Move(1);
  }

  public AnAction getBrowseHistory() {
    // Just steps back one entry, where the platform action opens a list of the history to pick
    // from.
    return new Move(-1);
  }

  private synchronized void move(int delta) {
    int newPosition = Math.max(0, Math.min(entries.size(), position + delta));
    if (newPosition == position) return;
    position = newPosition;
    console.setInputText(position < entries.size() ? entries.get(position) : "");
  }

  private final class Move extends AnAction {
    private final int delta;

    Move(int delta) {
      this.delta = delta;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
      move(delta);
    }
  }
}
