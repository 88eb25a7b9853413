/*
 * Collects the modification trackers that Ruby symbol caches depend on, so a cached value goes
 * stale when any of them changes. Callers get project-wide trackers (roots, PSI and Rails facet,
 * inflections and paths), per-module settings mixed with Rails trackers, or a single tracker
 * derived from stub changes and dumb-mode transitions.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootModificationTracker;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.util.PsiModificationTracker;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.RailsFacetModificationTracker;
import org.jetbrains.plugins.ruby.rails.RailsInflectionsModificationTracker;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPathsModificationTracker;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyParserDefinition;
import org.jetbrains.plugins.ruby.ruby.module.RubyModuleSettings;

public final class RubyModificationTrackers {
  private RubyModificationTrackers() {
  }

  @NotNull
  public static List<? extends ModificationTracker> getModelModificationTrackers(@NotNull Project project) {
    // Changes to project roots, any PSI, or Rails facet, inflection or path settings all
    // invalidate a cache that depends on this list.
    List<? extends ModificationTracker> list = List.of(
      ProjectRootModificationTracker.getInstance(project),
      PsiModificationTracker.getInstance(project),
      RailsFacetModificationTracker.getInstance(project),
      RailsInflectionsModificationTracker.getInstance(project),
      RailsPathsModificationTracker.getInstance(project)
    );
    return list;
  }

  @NotNull
  public static List<?> getRailsSettingsModificationTrackers(@NotNull Project project, @NotNull Module module) {
    List<?> list = List.of(
      RailsFacetModificationTracker.getInstance(project),
      RailsInflectionsModificationTracker.getInstance(project),
      RailsPathsModificationTracker.getInstance(project),
      RubyModuleSettings.getInstance(module)
    );
    return list;
  }

  @NotNull
  public static ModificationTracker getPerFileElementTypeModificationTracker(@NotNull Project project) {
    // This tracker counts only stub changes in files of the Ruby file element type, not every PSI
    // edit.
    final ModificationTracker perFileElementTypeTracker = StubIndex.getInstance().getPerFileElementTypeModificationTracker(RubyParserDefinition.FILE);
    final ModificationTracker dumbModeTracker = DumbService.getInstance(project).getModificationTracker();
    // The sum rises whenever either count rises, so a dependent cache is dropped both after Ruby
    // stub changes and when dumb mode starts or ends.
    return () -> perFileElementTypeTracker.getModificationCount() + dumbModeTracker.getModificationCount();
  }

  @NotNull
  public static List<?> getRubySettingsModificationTrackers(@NotNull Module module) {
    // Only the module's Ruby settings, without the Rails trackers.
    return List.of(RubyModuleSettings.getInstance(module));
  }
}
