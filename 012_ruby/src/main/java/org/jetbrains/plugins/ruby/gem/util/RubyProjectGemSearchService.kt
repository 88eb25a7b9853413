package org.jetbrains.plugins.ruby.gem.util

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.LibraryOrderEntry
import com.intellij.openapi.roots.ModuleOrderEntry
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.OrderRootType
import com.intellij.util.containers.SortedList
import org.jetbrains.plugins.ruby.gem.GemDependency
import org.jetbrains.plugins.ruby.gem.GemInfo
import org.jetbrains.plugins.ruby.gem.GemManager
import org.jetbrains.plugins.ruby.ruby.RModuleUtil

/**
 * Searches the gems a module uses: those attached to it as gem libraries (its bundle), found among
 * its SDK's gems, and the gems of path gem libraries and of the gem modules it depends on.
 * [RubyGemSearchService] searches all the gems of an SDK instead.
 */
@Service(Service.Level.PROJECT)
class RubyProjectGemSearchService(private val project: Project) {
  /**
   * Filtering keeps the sorted order, so the newest version of the gem comes first.
   */
  fun findGems(module: Module, gemName: String): List<GemInfo> = getAllGems(module).filter { it.name == gemName }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): RubyProjectGemSearchService = project.service()

    /**
     * The module's gems, sorted by name and then by version, newest first.
     */
    @JvmStatic
    fun getAllGems(module: Module): List<GemInfo> {
      val result = SortedList(RubyGemSearchUtil.GEM_COMPARATOR)
      // A disposed module yields the empty list.
      if (module.isDisposed) return result
      val sdk = RModuleUtil.getInstance().findRubySdkForModule(module)
      @Suppress("DEPRECATION")
      val sdkGems = if (sdk != null) GemManager.getInstance().getAllGems(sdk, module) else emptyList()
      for (entry in ModuleRootManager.getInstance(module).orderEntries) {
        when (entry) {
          is LibraryOrderEntry -> {
            val libraryName = entry.libraryName
            if (GemInfo.isPathGemLibrary(libraryName)) {
              // Each classes root is taken up to its parent directory. distinct() creates a gem
              // once when several of its roots share one directory.
              entry.getRootFiles(OrderRootType.CLASSES).mapNotNull { it.parent }.distinct().forEach { root ->
                result.addAll(GemInfo.create(null, root, true))
              }
            }
            else {
              // Libraries whose names do not give a name and version are skipped.
              val nameAndVersion = GemInfo.getNameAndVersion(libraryName) ?: continue
              // Name and version must both match exactly. A library with no such gem in the SDK
              // adds nothing.
              sdkGems.firstOrNull { it.name == nameAndVersion.first && it.version == nameAndVersion.second }?.let { result.add(it) }
            }
          }
          is ModuleOrderEntry -> {
            // A dependency with no module, or a module with no content root, is skipped; otherwise
            // the module's first content root is used.
            val root = entry.module?.let { ModuleRootManager.getInstance(it).contentRoots.firstOrNull() } ?: continue
            result.addAll(GemInfo.create(null, root, true))
          }
          else -> Unit
        }
      }
      return result
    }

    /**
     * The newest version of the gem the module uses, or null.
     */
    @JvmStatic
    fun findGem(module: Module, gemName: String): GemInfo? = RubyGemSearchUtil.findGem(getAllGems(module)) { it.name == gemName }

    /**
     * The newest gem of the module that satisfies the dependency, or null.
     */
    @JvmStatic
    fun findGem(module: Module, dependency: GemDependency): GemInfo? = RubyGemSearchUtil.findGem(getAllGems(module), dependency::isSatisfied)
  }
}
