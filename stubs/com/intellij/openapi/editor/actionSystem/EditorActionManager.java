// Stand-in for the host platform: the handlers of the editor actions, by action id. No editor actions are
// registered here, so a handler that does nothing is handed out until one is set.
package com.intellij.openapi.editor.actionSystem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EditorActionManager {
  private static final EditorActionManager INSTANCE = new EditorActionManager();

  private final Map<String, EditorActionHandler> myHandlers = new ConcurrentHashMap<>();

  public static EditorActionManager getInstance() {
    return INSTANCE;
  }

  public EditorActionHandler getActionHandler(String actionId) {
    return myHandlers.computeIfAbsent(actionId, id -> new EditorActionHandler() {});
  }

  public EditorActionHandler setActionHandler(String actionId, EditorActionHandler handler) {
    return myHandlers.put(actionId, handler);
  }
}
