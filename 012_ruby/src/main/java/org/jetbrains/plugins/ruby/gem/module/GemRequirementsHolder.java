/*
 * Keeps, for one module, the gem dependencies found in each source file, keyed by that file.
 * Whenever a file's set is replaced or removed, or the map is cleared, the change is published
 * synchronously on the project message bus, naming the module. getRequirements merges the sets of
 * all files into a single immutable snapshot. removeRequirementsFromDirectory drops entries that
 * lie under a directory or whose file is no longer valid, and publishes only if at least one entry
 * went away.
 */
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.concurrency.ConcurrentCollectionFactory;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.messages.Topic;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemDependency;

public final class GemRequirementsHolder {
  @Topic.ProjectLevel
  public static final Topic<RequirementsChangedListener> GEM_REQUIREMENTS_CHANGED_TOPIC =
    new Topic<>("Gem requirements changed", RequirementsChangedListener.class);

  private static final Logger LOG = Logger.getInstance(GemRequirementsHolder.class);

  private final Project myProject;
  private final Module myModule;
  /**
   * A concurrent multimap of concurrent sets, so updates and reads from different threads may
   * interleave without external locking.
   */
  private final MultiMap<VirtualFile, @NotNull GemDependency> mySource2Requirements = MultiMap.createConcurrentSet();

  public GemRequirementsHolder(@NotNull Module module) {
    myProject = module.getProject();
    myModule = module;
  }

  @NotNull
  public Set<@NotNull GemDependency> getRequirements() {
    // Set.copyOf collapses a dependency declared in several files into one element and returns a
    // snapshot that later updates do not touch; it rejects null elements, hence the @NotNull
    // element type.
    return Set.copyOf(mySource2Requirements.values());
  }

  public void updateRequirements(@NotNull Collection<GemDependency> requirements, @NotNull VirtualFile sourceFile) {
    // The caller's collection is copied into a fresh concurrent set, so later changes to the
    // argument do not leak into the holder.
    Set<GemDependency> values = ConcurrentCollectionFactory.createConcurrentSet();
    values.addAll(requirements);
    // put replaces any set stored earlier for this file, so an empty collection leaves the file
    // mapped to no dependencies.
    mySource2Requirements.put(sourceFile, values);
    // syncPublisher runs every listener on this thread before returning, and the event fires even
    // when the new set equals the old one.
    myProject.getMessageBus().syncPublisher(GEM_REQUIREMENTS_CHANGED_TOPIC).onRequirementsChanged(myModule);
  }

  public void removeRequirements(@NotNull VirtualFile sourceFile) {
    mySource2Requirements.remove(sourceFile);
    myProject.getMessageBus().syncPublisher(GEM_REQUIREMENTS_CHANGED_TOPIC).onRequirementsChanged(myModule);
  }

  void clear() {
    mySource2Requirements.clear();
    myProject.getMessageBus().syncPublisher(GEM_REQUIREMENTS_CHANGED_TOPIC).onRequirementsChanged(myModule);
  }

  public void removeRequirementsFromDirectory(@NotNull VirtualFile directory) {
    if (!directory.isValid()) {
      LOG.warn("Invalid VirtualFile: " + directory);
      return;
    }
    if (!directory.isDirectory()) {
      LOG.warn("Not a directory: " + directory);
      return;
    }
    boolean requirementsChanged = false;

    // The keys are copied first because entries are removed inside the loop.
    for (VirtualFile knownSource : List.copyOf(mySource2Requirements.keySet())) {
      // With strict set to true the directory itself is not matched. For example, with directory
      // /app, /app/Gemfile is removed and /lib/Gemfile stays unless it has become invalid.
      if (!knownSource.isValid() || VfsUtilCore.isAncestor(directory, knownSource, true)) {
        mySource2Requirements.remove(knownSource);
        requirementsChanged = true;
      }
    }

    if (requirementsChanged) {
      myProject.getMessageBus().syncPublisher(GEM_REQUIREMENTS_CHANGED_TOPIC).onRequirementsChanged(myModule);
    }
  }

  public interface RequirementsChangedListener {
    void onRequirementsChanged(@NotNull Module module);
  }

  @NotNull
  public static GemRequirementsHolder getInstance(@NotNull Module module) {
    // The holder is a module-level service, so each module has its own map.
    return module.getService(GemRequirementsHolder.class);
  }
}
