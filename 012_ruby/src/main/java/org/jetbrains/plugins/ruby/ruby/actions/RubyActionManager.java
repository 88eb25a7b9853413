/*
 * Application-level service that registers an action under a given id only when no action holds
 * that id yet. It remembers the ids it registered itself and unregisters all of them whenever any
 * plugin is about to load or unload, and when the service is disposed. Callers go through
 * getInstance and then registerActionIfNeeded. The action supplier is invoked only when a
 * registration really happens. The set of owned ids is the only shared state and is touched only
 * inside synchronized methods.
 */
package org.jetbrains.plugins.ruby.ruby.actions;

import com.intellij.ide.plugins.DynamicPluginListener;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

@Service
public final class RubyActionManager implements Disposable {

  /**
   * Ids this service registered itself; the set is emptied after they are unregistered, so a later
   * unregister pass never repeats an id.
   */
  private final Set<String> myDefaultActionIds = new HashSet<>();

  public RubyActionManager() {
    // connect(this) ties the subscription to this service's lifetime, so the listener goes away
    // when the service is disposed.
    ApplicationManager.getApplication().getMessageBus().connect(this).subscribe(DynamicPluginListener.TOPIC, new DynamicPluginListener() {
      @Override
      public void beforePluginLoaded(@NotNull IdeaPluginDescriptor pluginDescriptor) {
        // Clearing owned registrations frees each id; a later registerActionIfNeeded call
        // re-registers a default only if nothing else took the id meanwhile.
        unregisterDefaultActions();
      }

      @Override
      public void beforePluginUnload(@NotNull IdeaPluginDescriptor pluginDescriptor, boolean isUpdate) {
        unregisterDefaultActions();
      }
    });
  }

  @Override
  public void dispose() {
    unregisterDefaultActions();
  }

  /**
   * Unlocked fast path: returns at once when any action, owned or not, already has the id;
   * registerAction repeats the check under the lock so two concurrent callers register at most
   * once.
   */
  public void registerActionIfNeeded(@NotNull String actionId, @NotNull Supplier<? extends AnAction> actionSupplier) {
    final ActionManager actionManager = ActionManager.getInstance();
    final AnAction existingAction = actionManager.getAction(actionId);
    if (existingAction != null) {
      return;
    }
    registerAction(actionId, actionSupplier);
  }

  private synchronized void registerAction(@NotNull String actionId, @NotNull Supplier<? extends AnAction> actionSupplier) {
    final ActionManager actionManager = ActionManager.getInstance();
    final AnAction existingAction = actionManager.getAction(actionId);
    if (existingAction != null) {
      return;
    }
    myDefaultActionIds.add(actionId);
    actionManager.registerAction(actionId, actionSupplier.get());
  }

  private synchronized void unregisterDefaultActions() {
    final ActionManager actionManager = ActionManager.getInstance();
    myDefaultActionIds.forEach(actionManager::unregisterAction);
    myDefaultActionIds.clear();
  }

  public static @NotNull RubyActionManager getInstance() {
    return ApplicationManager.getApplication().getService(RubyActionManager.class);
  }
}
