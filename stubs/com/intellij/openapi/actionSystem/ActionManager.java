// Stand-in for the host platform: the actions the descriptors register, by id.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.plugins.PluginDescriptors;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionManager {
  private static final ActionManager INSTANCE = new com.intellij.openapi.actionSystem.ex.ActionManagerEx();
  private final Map<String, AnAction> actions = new ConcurrentHashMap<>();
  private final Map<String, AnAction> registered = new ConcurrentHashMap<>();

  public static ActionManager getInstance() {
    return INSTANCE;
  }

  /** The action registered under the id, created on first request; null when none is. */
  public AnAction getAction(String id) {
    AnAction registeredAction = registered.get(id);
    if (registeredAction != null) return registeredAction;
    for (PluginDescriptors.ActionDescriptor descriptor : PluginDescriptors.actions()) {
      if (descriptor.id().equals(id) && (descriptor.className() != null || descriptor.group())) {
        AnAction action = actions.get(id);
        if (action != null) return action;
        // a group without a class of its own is a plain group
        action = descriptor.className() == null ? new DefaultActionGroup() : (AnAction)((ComponentManagerImpl)ApplicationManager.getApplication())
          .instantiate(ComponentManagerImpl.loadClass(descriptor.className()));
        AnAction known = actions.putIfAbsent(id, action);
        if (known != null) return known;
        // a group holds the actions nested in it or referenced from it
        if (action instanceof DefaultActionGroup group) for (String child : descriptor.children()) group.addAll(getAction(child));
        return action;
      }
    }
    return null;
  }

  /** The action registered under the id, or null (here actions are not stubbed: the action itself). */
  public AnAction getActionOrStub(String id) {
    return getAction(id);
  }

  /** Registers an action made at run time under the id. */
  public void registerAction(String actionId, AnAction action) {
    if (registered.putIfAbsent(actionId, action) != null) throw new IllegalArgumentException("Action id is already registered: " + actionId);
  }

  /** Drops an action registered at run time. */
  public void unregisterAction(String actionId) {
    registered.remove(actionId);
  }

  /** The ids of the registered actions (the descriptors' and those registered at run time) that start with the prefix. */
  public java.util.List<String> getActionIdList(String idPrefix) {
    java.util.List<String> ids = new java.util.ArrayList<>();
    for (PluginDescriptors.ActionDescriptor descriptor : PluginDescriptors.actions()) {
      if (descriptor.id() != null && descriptor.id().startsWith(idPrefix)) ids.add(descriptor.id());
    }
    for (String id : registered.keySet()) {
      if (id.startsWith(idPrefix)) ids.add(id);
    }
    return ids;
  }

  /** The id an action was created under by this manager; null for any other action. */
  public String getId(AnAction action) {
    for (Map.Entry<String, AnAction> entry : actions.entrySet()) {
      if (entry.getValue() == action) return entry.getKey();
    }
    for (Map.Entry<String, AnAction> entry : registered.entrySet()) {
      if (entry.getValue() == action) return entry.getKey();
    }
    return null;
  }

  /** A toolbar with a button for each action of the group, in a row or a column. */
  public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
    return new com.intellij.openapi.actionSystem.impl.ActionToolbarImpl(place, group, horizontal);
  }

  /** Performs the action on the event thread, at once when asked. */
  public void tryToExecute(AnAction action, InputEvent inputEvent, Component contextComponent, String place, boolean now) {
    // The context component is ignored and no update runs first here, unlike the platform, which
    // uses the component's data context and performs only when the update enables the action.
    Runnable perform = () -> action.actionPerformed(new AnActionEvent(inputEvent, place));
    if (now) ApplicationManager.getApplication().invokeAndWait(perform);
    else ApplicationManager.getApplication().invokeLater(perform);
  }
}
