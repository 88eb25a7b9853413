// Stand-in for the host platform: PolyContextSourceProximityProvider (how near a folder is to named context sources,
// such as package dependencies).
package com.intellij.polySymbols.context

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.openapi.vfs.VirtualFile

interface PolyContextSourceProximityProvider {
  fun calculateProximity(project: Project, dir: VirtualFile, sourceNames: Set<String>, sourceKind: SourceKind): Result

  sealed interface SourceKind {
    data class PackageManagerDependency(val name: String) : SourceKind
  }

  /** The proximity of each source found, valid until one of the trackers changes. */
  class Result(val dependency2proximity: Map<String, Double>, val modificationTrackers: Collection<ModificationTracker>) {
    companion object {
      @JvmField
      val empty: Result = Result(emptyMap(), emptyList())

      @JvmStatic
      fun create(dependency2proximity: Map<String, Double>, modificationTrackers: Collection<ModificationTracker>): Result =
        Result(dependency2proximity, modificationTrackers)
    }
  }
}
