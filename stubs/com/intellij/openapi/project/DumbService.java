// Stand-in for the host platform: tells whether indexes are being built ("dumb mode"); nothing is indexed here, so never.
package com.intellij.openapi.project;

import com.intellij.openapi.util.ModificationTracker;

public class DumbService {
  private final Project myProject;

  public DumbService(Project project) {
    myProject = project;
  }

  public static DumbService getInstance(Project project) {
    // Each call makes a new object, while the platform returns the project's single service.
    return new DumbService(project);
  }

  public static boolean isDumb(Project project) {
    return getInstance(project).isDumb();
  }

  /** Whether the object may be used now: always when indexes are ready, else only when it works without them. */
  public boolean isUsableInCurrentContext(Object o) {
    return !isDumb() || o instanceof DumbAware;
  }

  /** The list itself when not dumb; in dumb mode only its dumb-aware members. */
  public <T> java.util.List<T> filterByDumbAwareness(java.util.List<T> collection) {
    if (!isDumb()) return collection;
    java.util.List<T> result = new java.util.ArrayList<>();
    for (T element : collection) if (element instanceof DumbAware) result.add(element);
    return result;
  }

  public boolean isDumb() {
    return false;
  }

  public ModificationTracker getModificationTracker() {
    // This never changes, unlike the platform's.
    return () -> 0;
  }

  /** Runs the task now when indexes are ready; nothing is indexed here, so that is always. */
  public void runWhenSmart(Runnable runnable) {
    runnable.run();
  }

  /** Runs the read action now; nothing is indexed here, so indexes are always ready. */
  public <T> T runReadActionInSmartMode(java.util.function.Supplier<T> action) {
    return com.intellij.openapi.application.ReadAction.compute(action::get);
  }

  public void runReadActionInSmartMode(Runnable action) {
    com.intellij.openapi.application.ReadAction.run(action::run);
  }
}
