/*
 * A project service whose counter goes up once for each RailsPathsChangedListener event on the
 * project's message bus. Anything that depends on Rails paths can use it as a modification
 * tracker.
 */
package org.jetbrains.plugins.ruby.rails.facet.configuration;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

/**
 * Counts the changes of the Rails paths of the project's modules.
 */
@Service(Service.Level.PROJECT)
public final class RailsPathsModificationTracker implements Disposable.Default, ModificationTracker {
  /**
   * An AtomicLong, so increments from bus events and concurrent reads never lose a count.
   */
  private final AtomicLong myModificationCounter = new AtomicLong();

  public RailsPathsModificationTracker(@NotNull Project project) {
    // The connection is tied to this service's disposal, so the subscription ends with the
    // service. The module argument is ignored, because a change in any module counts.
    project.getMessageBus().connect(this).subscribe(RailsPathsChangedListener.TOPIC, module -> myModificationCounter.incrementAndGet());
  }

  @Override
  public long getModificationCount() {
    return myModificationCounter.get();
  }

  @NotNull
  public static RailsPathsModificationTracker getInstance(@NotNull Project project) {
    return project.getService(RailsPathsModificationTracker.class);
  }
}
