/*
 * Queues work that runs once a project, or a module in it, becomes trusted. Each callback is keyed
 * by an equality object, and a second registration with an equal key is ignored while the first is
 * still pending. Project keys live in a concurrent set, and their listeners are tied to this
 * service's lifetime. Module keys live in a set-valued map guarded by that map's monitor, and
 * their listeners are tied to a module-scoped disposable whose disposal also drops the module's
 * keys. After a callback runs, its key is removed, so the same key can be registered again.
 */
package org.jetbrains.plugins.ruby.security;

import com.intellij.concurrency.ConcurrentCollectionFactory;
import com.intellij.ide.trustedProjects.TrustedProjects;
import com.intellij.ide.trustedProjects.TrustedProjectsListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.concurrency.annotations.RequiresEdt;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.module.GemRequirementsChangeWatcher;

/**
 * Allows to start operations when the project or module starts to be trusted.
 * This could be helpful for an operation that fails if performed from an untrusted project
 */
@Service(Service.Level.PROJECT)
public final class RubyTrustedProjectService implements Disposable {
  private static final Logger LOG = Logger.getInstance(RubyTrustedProjectService.class);

  private final @NotNull Project myProject;
  /**
   * Pending keys for each module; as a set-valued map it holds a key at most once per module.
   */
  private final @NotNull MultiMap<Module, Object> myModuleListeners = MultiMap.createSet();
  /**
   * Pending project-level keys, kept in a concurrent set because both registration and the trust
   * listener change it.
   */
  private final @NotNull Set<Object> myProjectListeners = ConcurrentCollectionFactory.createConcurrentSet();

  public RubyTrustedProjectService(@NotNull Project project) {
    myProject = project;
  }

  public void addTrustedProjectCallback(@NotNull Object equalityObject, @RequiresEdt @NotNull Runnable callback) {
    // add returns false when the key is already pending, so a duplicate registers no second
    // listener.
    if (!myProjectListeners.add(equalityObject)) {
      return;
    }

    // This service is the parent disposable, so the listener is dropped when the service is
    // disposed.
    TrustedProjectsListener.onceWhenProjectTrusted(this, (project) -> {
      // The listener sees trust events for any project, but only this service's project runs the
      // callback.
      if (!project.equals(myProject)) {
        return;
      }
      LOG.debug("Running project callback: ", equalityObject);
      callback.run();
      // The key is removed only after the run, so the same key registered during the callback is
      // still treated as a duplicate.
      myProjectListeners.remove(equalityObject);
    });

    LOG.debug("Registered project callback: ", equalityObject);
  }

  public void addTrustedProjectCallback(@NotNull Module module, @NotNull Object equalityObject, @RequiresEdt @NotNull Runnable callback) {
    // Serves as a Disposable bound to the module
    GemRequirementsChangeWatcher pluginModuleDisposable = GemRequirementsChangeWatcher.getInstance(module);

    // The check and the insert share one lock, so two threads cannot both register the same key
    // for a module.
    synchronized (myModuleListeners) {
      Collection<Object> keys = myModuleListeners.get(module);
      if (keys.contains(equalityObject))
        return;

      // The disposal hook is added only for a module's first key; disposing the module disposable
      // removes all of that module's keys.
      if (!myModuleListeners.containsKey(module)) {
        Disposer.register(pluginModuleDisposable, () -> {
          myModuleListeners.remove(module);
        });
      }

      myModuleListeners.putValue(module, equalityObject);
    }

    TrustedProjectsListener.onceWhenProjectTrusted(pluginModuleDisposable, (project) -> {
      // Skips modules that are already disposed and trust events for other projects.
      if (module.isDisposed() || !module.getProject().equals(project)) {
        return;
      }

      LOG.debug("Running module callback: ", equalityObject);
      callback.run();
      myModuleListeners.remove(module, equalityObject);
    });

    LOG.debug("Registered module callback: ", equalityObject);
  }

  public boolean isTrusted() {
    return TrustedProjects.isProjectTrusted(myProject);
  }

  @Override
  public void dispose() {
  }

  public static @NotNull RubyTrustedProjectService getInstance(@NotNull Project project) {
    return project.getService(RubyTrustedProjectService.class);
  }

  /**
   * A module resolves to its project's service, so all modules in a project share one instance.
   */
  public static @NotNull RubyTrustedProjectService getInstance(@NotNull Module module) {
    return getInstance(module.getProject());
  }
}
