/*
 * Looks up the gems known for one or more Ruby SDKs by reading RubyGemBoxEntity records from the
 * global workspace model of each SDK's machine and turning their libraries' Ruby properties into
 * GemInfo. Name lookups filter the full list from getAllGems, and version lookups filter the name
 * results. Each of these three kinds of lookup stores its result in a Caffeine cache keyed by
 * SearchContext. Predicate and dependency searches are not cached themselves but reuse the cached
 * lists. The cache is cleared entirely when an application library is added, renamed or removed,
 * on low memory, or through invalidateCache.
 */
package org.jetbrains.plugins.ruby.gem.util

import com.github.benmanes.caffeine.cache.Cache
import com.github.benmanes.caffeine.cache.Caffeine
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.libraries.Library
import com.intellij.openapi.roots.libraries.LibraryTable
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar
import com.intellij.openapi.util.LowMemoryWatcher
import com.intellij.platform.eel.provider.EelProviderUtil
import com.intellij.platform.eel.provider.LocalEelDescriptor
import com.intellij.platform.workspace.jps.entities.SdkId
import com.intellij.util.containers.SortedList
import com.intellij.workspaceModel.ide.impl.GlobalWorkspaceModel
import org.jetbrains.plugins.ruby.gem.GemDependency
import org.jetbrains.plugins.ruby.gem.GemInfo
import org.jetbrains.plugins.ruby.gem.workspace.storage.RubyGemBoxEntity
import org.jetbrains.plugins.ruby.gem.workspace.storage.getRubyLibraryProperties
import java.util.Collections
import java.util.function.Predicate

/**
 * Service for searching gems.
 *
 * Keeps a cache of search requests for reads and invalidates it on changes.
 */
@Service
class RubyGemSearchService : Disposable.Default {
  companion object {
    @JvmStatic
    fun getInstance(): RubyGemSearchService = service()
  }

  /**
   * Keys use list equality, so [a, b] and [b, a] are separate entries; past 1000 entries Caffeine
   * evicts old ones.
   */
  private val cache: Cache<SearchContext, List<GemInfo>> =
    Caffeine.newBuilder()
      .maximumSize(1000)
      .build()

  /**
   * Passing this as the parent disposable removes the listener when the service is disposed.
   */
  init {
    LibraryTablesRegistrar.getInstance().libraryTable.addListener(object : LibraryTable.Listener {
      override fun afterLibraryAdded(newLibrary: Library) {
        cache.invalidateAll()
      }

      override fun afterLibraryRenamed(library: Library, oldName: String?) {
        cache.invalidateAll()
      }

      override fun afterLibraryRemoved(library: Library) {
        cache.invalidateAll()
      }
    }, this)

    // Under memory pressure every entry is dropped; the next call rebuilds it from the workspace
    // model.
    LowMemoryWatcher.register({ cache.invalidateAll() }, this)
  }

  fun findGems(sdk: Sdk, dependency: GemDependency): List<GemInfo> =
    findGems(sdk, dependency.name).filter(dependency::isSatisfied)

  fun findGems(sdks: List<Sdk>, dependency: GemDependency): List<GemInfo> =
    findGems(sdks, dependency.name).filter(dependency::isSatisfied)

  fun findGems(sdk: Sdk, predicate: Predicate<GemInfo>): List<GemInfo> =
    findGems(listOf(sdk), predicate)

  /**
   * Each call scans the whole gem list, which is itself cached per SDK list.
   */
  fun findGems(sdks: List<Sdk>, predicate: Predicate<GemInfo>): List<GemInfo> =
    getAllGems(sdks).filter { info ->
      predicate.test(info)
    }

  fun findGems(sdk: Sdk, name: String): List<GemInfo> =
    findGems(listOf(sdk), name)

  fun findGems(sdks: List<Sdk>, name: String): List<GemInfo> {
    // On a hit the stored list is returned as a read-only view; on a miss the filtered result is
    // stored under the name-only key.
    val gems = cache.getIfPresent(SearchContext(sdks, name))
    if (gems != null) {
      return Collections.unmodifiableList(gems)
    }
    return findGems(sdks) { info -> info.name == name }
      .also { cache.put(SearchContext(sdks, name), it) }
  }

  fun findGem(sdk: Sdk, name: String, version: String): GemInfo? =
    findGems(listOf(sdk), name, version).firstOrNull()

  fun findGems(sdks: List<Sdk>, name: String, version: String?): List<GemInfo> {
    // A null version means a name-only search and shares that cache entry; for example, (sdks,
    // "rake", null) gives the same result as (sdks, "rake").
    if (version == null) {
      return findGems(sdks, name)
    }
    val gems = cache.getIfPresent(SearchContext(sdks, name, version))
    if (gems != null) {
      return Collections.unmodifiableList(gems)
    }
    // Versions match by exact string equality, so "1.0" does not match "1.0.0".
    return findGems(sdks, name)
      .filter { info -> info.version == version }
      .also { cache.put(SearchContext(sdks, name, version), it) }
  }

  fun getAllGems(sdk: Sdk): List<GemInfo> =
    getAllGems(listOf(sdk))

  fun getAllGems(sdks: List<Sdk>): List<GemInfo> {
    val gems = cache.getIfPresent(SearchContext(sdks))
    if (gems != null) {
      return Collections.unmodifiableList(gems)
    }

    return SortedList<GemInfo>(RubyGemSearchUtil.GEM_COMPARATOR).apply {
      sdks.forEach { sdk ->
        ProgressManager.checkCanceled()
        // An SDK with no home directory, or one whose path gives no descriptor, is read from the
        // local machine's model.
        val eelDescriptor = sdk.homeDirectory?.toNioPath()?.let { EelProviderUtil.getEelDescriptor(it) }
                            ?: LocalEelDescriptor
        val storage = GlobalWorkspaceModel.getInstance(eelDescriptor.machine).currentSnapshot

        storage.entities(RubyGemBoxEntity::class.java).filter {
          // Both the SDK name and the type name must match, so an SDK with the same name but a
          // different type is excluded.
          it.sdkId == SdkId(sdk.name, sdk.sdkType.name)
        }
          .flatMap { it.libraries(storage) }
          .mapNotNull {
            // Libraries without Ruby properties, or for which GemInfo.create returns null, are
            // skipped.
            it.getRubyLibraryProperties()?.let { properties -> GemInfo.create(sdk, properties) }
          }
          .let { addAll(it) }
      }
    }.also { result ->
      cache.put(SearchContext(sdks), result)
    }.let {
      Collections.unmodifiableList(it)
    }
  }

  fun invalidateCache() {
    cache.invalidateAll()
  }

  /**
   * name and version default to null, so the all-gems, by-name and by-version queries for the same
   * SDKs get distinct keys.
   */
  private data class SearchContext(
    val sdks: List<Sdk>,
    val name: String? = null,
    val version: String? = null,
  )
}
