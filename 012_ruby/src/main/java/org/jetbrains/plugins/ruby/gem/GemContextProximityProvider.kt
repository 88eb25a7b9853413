/*
 * Reports how close a directory is to Ruby gem dependencies for the poly-symbols context. For a
 * RubyGems package-manager dependency request, it finds the module owning the directory and
 * matches the requested source names against that module's gems. Every other request, or a
 * directory outside any module, gets the empty result.
 */
package org.jetbrains.plugins.ruby.gem

import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootModificationTracker
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.polySymbols.context.PolyContext
import com.intellij.polySymbols.context.PolyContextSourceProximityProvider
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService

internal class GemContextProximityProvider : PolyContextSourceProximityProvider {
  override fun calculateProximity(project: Project,
                                  dir: VirtualFile,
                                  sourceNames: Set<String>,
                                  sourceKind: PolyContextSourceProximityProvider.SourceKind
  ): PolyContextSourceProximityProvider.Result {

    // Only package-manager dependency kinds named PKG_MANAGER_RUBY_GEMS are answered; every other
    // source kind returns the empty result straight away.
    return if (sourceKind !is PolyContextSourceProximityProvider.SourceKind.PackageManagerDependency
        || sourceKind.name != PolyContext.PKG_MANAGER_RUBY_GEMS) {
      PolyContextSourceProximityProvider.Result.empty
    }
    else {
      val module = ModuleUtilCore.findModuleForFile(dir, project)
                   ?: return PolyContextSourceProximityProvider.Result.empty
      // Each requested source that is a gem of the module gets the closest proximity,
      // 0.0; requested names that aren't gems are left out.
      val dependency2proximity = RubyProjectGemSearchService.getAllGems(module)
        .asSequence()
        .map { gemSpec -> gemSpec.name }
        .filter { sourceNames.contains(it) }
        .associateWith { 0.0 }

      // For example, requested names {rails, foo} with module gems rails and rspec give {rails:
      // 0.0}. The result is tied to the project root modification tracker, so it can be recomputed
      // once project roots change.
      PolyContextSourceProximityProvider.Result.create(dependency2proximity,
                                                       listOf(ProjectRootModificationTracker.getInstance(project)))
    }
  }
}
