/*
 * Counts changes to Rails facets in one project, so results that depend on them can be cached
 * against a single number. The constructor subscribes to the project's facet events, and each of
 * the three callbacks bumps a shared atomic counter only when the facet is a RailsFacet.
 * getModificationCount reads that counter, and callers reach the one per-project service through
 * getInstance.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetManagerListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.facet.versions.RailsFacet;

/**
 * A modification tracker that tracks the number of Rails facet changes in the Project.
 * This should include any change that adds/removes a Rails facet, or that changes the Rails facet's version.
 */
@Service(Service.Level.PROJECT)
public final class RailsFacetModificationTracker implements Disposable.Default, ModificationTracker {
    /**
     * Written from the facet listener callbacks and read by getModificationCount; atomic so that
     * concurrent increments are not lost.
     */
    private final AtomicLong myModificationCounter;

    public RailsFacetModificationTracker(@NotNull Project project) {
        myModificationCounter = new AtomicLong();

        // Passing this to connect ties the subscription to the service's disposal, so the listener
        // goes away with the project service.
        project.getMessageBus().connect(this).subscribe(FacetManager.FACETS_TOPIC, new FacetManagerListener() {
            @Override
            public void facetAdded(@NotNull Facet facet) {
                // Other facet types are ignored, so changes to unrelated facets leave
                // Rails-dependent caches valid.
                if (facet instanceof RailsFacet) myModificationCounter.incrementAndGet();
            }

            @Override
            public void facetConfigurationChanged(@NotNull Facet facet) {
                if (facet instanceof RailsFacet) myModificationCounter.incrementAndGet();
            }

            @Override
            public void facetRemoved(@NotNull Facet facet) {
                if (facet instanceof RailsFacet) myModificationCounter.incrementAndGet();
            }
        });
    }

    @Override
    public long getModificationCount() {
        return myModificationCounter.get();
    }

    @NotNull
    public static RailsFacetModificationTracker getInstance(@NotNull Project project) {
        return project.getService(RailsFacetModificationTracker.class);
    }
}
