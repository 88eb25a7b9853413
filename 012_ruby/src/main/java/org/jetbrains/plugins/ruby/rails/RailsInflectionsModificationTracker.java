/*
 * Counts ActiveSupport inflection changes in a project, giving caches built on inflected names one
 * number to depend on. The constructor subscribes to the inflector's change topic for the
 * service's lifetime, each event bumps an atomic counter, and getModificationCount reads it.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

/**
 * Calculates the number of ActiveSupport inflections changes in the Project.
 */
@Service(Service.Level.PROJECT)
public final class RailsInflectionsModificationTracker implements Disposable.Default, ModificationTracker {
    private final AtomicLong myModificationCounter;

    public RailsInflectionsModificationTracker(@NotNull Project project) {
        myModificationCounter = new AtomicLong();

        // Passing this to connect ends the subscription when this project service is disposed.
        project.getMessageBus().connect(this).subscribe(InflectorService.INFLECTIONS_CHANGED, new InflectorService.InflectionChanged() {
            @Override
            public void changed(@NotNull Module module) {
                // The module argument is not checked, so a change in any module bumps the
                // project-wide count.
                myModificationCounter.incrementAndGet();
            }
        });
    }

    @Override
    public long getModificationCount() {
        return myModificationCounter.get();
    }

    @NotNull
    public static RailsInflectionsModificationTracker getInstance(@NotNull Project project) {
        return project.getService(RailsInflectionsModificationTracker.class);
    }
}
