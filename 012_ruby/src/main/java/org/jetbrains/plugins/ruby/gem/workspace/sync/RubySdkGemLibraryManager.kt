/*
 * Keeps the application-level workspace model's Ruby gem boxes and gem libraries in step with the
 * installed Ruby SDKs. A refresh scans every Ruby SDK off the EDT into a fresh storage, creating
 * one gem box per gem root that lists the library ids of the gems found there plus its default
 * gems. Then, on the EDT under a write action, it swaps every entity carrying either Ruby entity
 * source in each global workspace model for that snapshot and rewatches the gem roots. Async
 * refreshes are merged through a queue, and a shared timestamp makes an older request's write give
 * way to a newer one already applied. refreshRoots only reloads existing gem roots in the VFS, and
 * clean strips the Ruby entities in tests.
 */
package org.jetbrains.plugins.ruby.gem.workspace.sync

import com.intellij.ide.impl.ProjectUtil
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.application.runInEdt
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.RefreshQueue
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.backend.workspace.toVirtualFileUrl
import com.intellij.platform.backend.workspace.virtualFile
import com.intellij.platform.eel.provider.LocalEelMachine
import com.intellij.platform.workspace.jps.entities.ExcludeUrlEntity
import com.intellij.platform.workspace.jps.entities.ExcludeUrlEntityBuilder
import com.intellij.platform.workspace.jps.entities.LibraryEntity
import com.intellij.platform.workspace.jps.entities.LibraryId
import com.intellij.platform.workspace.jps.entities.LibraryPropertiesEntity
import com.intellij.platform.workspace.jps.entities.LibraryRoot
import com.intellij.platform.workspace.jps.entities.LibraryRootTypeId
import com.intellij.platform.workspace.jps.entities.LibraryTableId
import com.intellij.platform.workspace.jps.entities.LibraryTypeId
import com.intellij.platform.workspace.jps.entities.SdkId
import com.intellij.platform.workspace.jps.entities.libraryProperties
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update
import com.intellij.workspaceModel.ide.impl.GlobalWorkspaceModel
import com.intellij.workspaceModel.ide.impl.legacyBridge.LegacyBridgeModifiableBase
import java.util.concurrent.atomic.AtomicLong
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.ruby.gem.GemBox
import org.jetbrains.plugins.ruby.gem.GemInfo
import org.jetbrains.plugins.ruby.gem.GemUtil
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchService
import org.jetbrains.plugins.ruby.gem.workspace.storage.RubyGemBoxEntity
import org.jetbrains.plugins.ruby.gem.workspace.storage.RubyGemBoxEntityBuilder
import org.jetbrains.plugins.ruby.gem.workspace.storage.RubyGemBoxEntitySource
import org.jetbrains.plugins.ruby.gem.workspace.storage.RubyLibraryEntitySource
import org.jetbrains.plugins.ruby.gem.workspace.storage.createRubyGemBoxEntity
import org.jetbrains.plugins.ruby.library.RubyLibraryKind
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil

/**
 * Application service; as a Disposable it is the parent of the queue below, so the queue is
 * disposed together with the service.
 */
@Service
class RubySdkGemLibraryManager : Disposable.Default {
    companion object {
        private val logger: Logger = Logger.getInstance(RubySdkGemLibraryManager::class.java)

        @JvmStatic
        fun getInstance(): RubySdkGemLibraryManager = ApplicationManager.getApplication().service<RubySdkGemLibraryManager>()
    }

    /**
     * Watch requests from the last applied refresh, kept so the next refresh can pass them to
     * replaceWatchedRoots and drop roots that disappeared.
     */
    @Volatile
    private var watchRequests: Set<LocalFileSystem.WatchRequest> = HashSet()

    private val CLEAN_DESCRIPTION: @NonNls String = "RubySdkGemLibraryManager: cleaning Ruby gem boxes and libraries"
    private val REFRESH_DESCRIPTION: @NonNls String = "RubySdkGemLibraryManager: refreshing Ruby gem boxes and libraries"

    /**
     * Call time of the newest clean or refresh whose write was applied. For example, if a request
     * stamped 1000 applies first, a slower one stamped 900 sees 1000 > 900 and skips its write;
     * equal stamps both apply.
     */
    private val lastUpdatedTimestamp = AtomicLong()
    /**
     * Merges updates over 500 ms, so a burst of async refresh calls with the same "refresh"
     * identity runs once; the final false makes updates run off the EDT.
     */
    private val queue: MergingUpdateQueue = MergingUpdateQueue("RubySdkGemLibraryManager#queue", 500, true, null, this, null, false)

    @TestOnly
    fun clean() {
        val timestamp = System.currentTimeMillis()

        // Dropping pending refreshes keeps them from re-adding entities after the clean; one
        // already running is stamped earlier, so its write is skipped by the timestamp check.
        queue.cancelAllUpdates()

        runInEdt {
            WriteAction.run<Throwable> {
                if (lastUpdatedTimestamp.get() > timestamp) return@run
                else lastUpdatedTimestamp.set(timestamp)

                GlobalWorkspaceModel.getInstancesBlocking().forEach { model ->
                    model.updateModel(CLEAN_DESCRIPTION) { storage ->
                        storage.replaceBySource({ it == RubyGemBoxEntitySource || it == RubyLibraryEntitySource }, MutableEntityStorage.create())
                    }
                }

                // Project models are cleared the same way, though refreshImpl itself only writes
                // to global models.
                ProjectUtil.getOpenProjects().forEach { project ->
                    WorkspaceModel.getInstance(project).updateProjectModel(CLEAN_DESCRIPTION) { storage ->
                        storage.replaceBySource({ it == RubyGemBoxEntitySource || it == RubyLibraryEntitySource }, MutableEntityStorage.create())
                    }
                }
            }
        }
    }

    @JvmOverloads
    fun refresh(async: Boolean = true) {
        // Stamped at call time, not run time, so the check in refreshImpl orders writes by when
        // refresh was requested.
        val timestamp = System.currentTimeMillis()

        if (async) {
            queue.queue(Update.create("refresh") { refreshImpl(timestamp) })
        } else {
            // Pending queued runs are cancelled before the synchronous build; the model write is
            // still handed to runInEdt, which posts it for later when the caller is not on the
            // EDT.
            queue.cancelAllUpdates()
            refreshImpl(timestamp)
        }
    }

    @JvmOverloads
    fun refreshRoots(sdk: Sdk? = null, async: Boolean = true) {
        val gemBoxes = GlobalWorkspaceModel.getInstancesBlocking().flatMap { it.currentSnapshot.entities(RubyGemBoxEntity::class.java).toList() }
        // The SdkId is built from name and SDK type name exactly as in createGemBoxEntities; a
        // null sdk selects the gem boxes of all SDKs.
        val selectedGemBoxes = gemBoxes.filter { sdk == null || it.sdkId == SdkId(sdk.name, sdk.sdkType.name) }

        val roots = selectedGemBoxes
            .mapNotNull { it.root.virtualFile }
            .flatMap { root ->
                // The gem specification folder is refreshed together with the gem root
                listOfNotNull(GemUtil.getSpecFolder(root), root)
            }
            .toList()

        if (roots.isEmpty()) {
            return
        }

        if (logger.isDebugEnabled) {
            logger.debug("Refreshing roots: [${roots.joinToString(", ") { root -> root.presentableUrl }}]")
        }

        // Recursive refresh of the gem roots and their spec folders, with no completion callback.
        RefreshQueue.getInstance().refresh(async, true, null, roots)
    }

    /**
     * Libraries go straight into the shared storage while the gem box builders are returned for
     * the caller to add. A root with no virtual file still yields a gem box holding only its
     * default gems.
     */
    private fun createGemBoxEntities(sdk: Sdk, storage: MutableEntityStorage): List<RubyGemBoxEntityBuilder> {
        val gemBoxes: MutableList<RubyGemBoxEntityBuilder> = ArrayList()
        val virtualFileUrlManager = GlobalWorkspaceModel.getInstance(LocalEelMachine).getVirtualFileUrlManager()

        val sdkId: SdkId = SdkId(sdk.name, sdk.sdkType.name)

        val gemRootUrls = GemUtil.determineGemUrlsForSdkConsideringRbenvGemsets(sdk)
        val roots = gemRootUrls.mapNotNull { libraryRootUrl: String ->
            virtualFileUrlManager.getOrCreateFromUrl(libraryRootUrl)
        }

        roots.forEach { root ->
            ProgressManager.checkCanceled()

            val libraries = arrayListOf<LibraryEntity>()

            root.virtualFile?.children?.forEach { gemRoot ->
                GemInfo.create(sdk, gemRoot).forEach { gem ->
                    libraries.add(createLibraryEntity(gem, storage))
                }
            }

            // Default gems of the gem box are added as libraries as well
            GemBox(sdk, root.url).defaultGems.forEach { gem ->
                libraries.add(createLibraryEntity(gem, storage))
            }

            if (logger.isDebugEnabled) {
                val message = "%s (%s): %s".format(sdk.name, root.presentableUrl, "[${libraries.map { it.name }.sorted().joinToString(", ")}]")

                logger.debug(message)
            }

            gemBoxes += createRubyGemBoxEntity(
                sdkId,
                root,
                libraries.map { it.symbolicId },
                RubyGemBoxEntitySource,
            )
        }

        return gemBoxes
    }

    /**
     * Libraries are keyed by library name in the application table, so the same gem found under
     * several roots or SDKs resolves to the first entity created. Each directory directly under
     * the gem folder becomes both a compiled and a source root, and is excluded unless it is a
     * require or additional source path.
     */
    private fun createLibraryEntity(gem: GemInfo, storage: MutableEntityStorage): LibraryEntity {
        val globalRootId = LibraryTableId.GlobalLibraryTableId("application")
        val symbolicId = LibraryId(gem.libraryName, globalRootId)
        val existingLibraryEntity = storage.resolve(symbolicId)

        if (existingLibraryEntity != null) {
            return existingLibraryEntity
        }

        val virtualFileUrlManager = GlobalWorkspaceModel.getInstance(LocalEelMachine).getVirtualFileUrlManager()
        val roots = arrayListOf<LibraryRoot>()
        val excludedUrlEntities = arrayListOf<ExcludeUrlEntityBuilder>()
        val paths = arrayListOf<VirtualFile>().apply {
            addAll(gem.validRequirePaths)
            addAll(gem.additionalSourcePaths)
        }

        gem.file?.run {
            this.children?.filter { it.isDirectory }?.forEach {
                roots.add(LibraryRoot(virtualFileUrlManager.getOrCreateFromUrl(it.url), LibraryRootTypeId.COMPILED))
                roots.add(LibraryRoot(virtualFileUrlManager.getOrCreateFromUrl(it.url), LibraryRootTypeId.SOURCES))

                // remove returns true for a directory that is a require or additional source path,
                // and taking it out of paths stops it being added again as a source root below.
                if (!paths.remove(it)) {
                    excludedUrlEntities += ExcludeUrlEntity(
                        it.toVirtualFileUrl(virtualFileUrlManager),
                        RubyLibraryEntitySource,
                    )
                }
            }
        }

        // Only paths that are not direct child directories remain here, e.g. a require path
        // ext/foo, and they are added as source roots only.
        paths.forEach {
            roots.add(LibraryRoot(virtualFileUrlManager.getOrCreateFromUrl(it.url), LibraryRootTypeId.SOURCES))
        }

        return storage.addEntity(
            LibraryEntity(
                gem.libraryName,
                globalRootId,
                roots,
                RubyLibraryEntitySource,
            ) {
                excludedRoots = excludedUrlEntities
                typeId = LibraryTypeId(RubyLibraryKind.getKindId())

                this.libraryProperties = LibraryPropertiesEntity(RubyLibraryEntitySource) {
                    // The gem's library properties are stored as serialized XML under a
                    // "properties" tag.
                    propertiesXmlTag = LegacyBridgeModifiableBase.serializeComponentAsString("properties", gem.createLibraryProperties())
                }
            }
        )
    }

    private fun refreshImpl(timestamp: Long) {
        val storage = MutableEntityStorage.create()

        RubySdkUtil.getAllRubySdks().forEach { sdk ->
            ProgressManager.checkCanceled()

            createGemBoxEntities(sdk, storage).forEach(storage::addEntity)
        }

        // An immutable snapshot lets the EDT write apply exactly what the background scan built.
        val snapshot = storage.toSnapshot()

        runInEdt {
            WriteAction.run<Throwable> {
                if (lastUpdatedTimestamp.get() > timestamp) return@run
                else lastUpdatedTimestamp.set(timestamp)

                GlobalWorkspaceModel.getInstancesBlocking().forEach { model ->
                    model.updateModel(REFRESH_DESCRIPTION) { storage ->
                        storage.replaceBySource({ it == RubyGemBoxEntitySource || it == RubyLibraryEntitySource }, snapshot)
                    }
                }

                // Cached gem search results describe the replaced model, so they are invalidated
                // after the swap.
                RubyGemSearchService.getInstance().invalidateCache()

                synchronized(watchRequests) {
                    val roots = snapshot
                        .entities(RubyGemBoxEntity::class.java)
                        .map { VfsUtilCore.urlToPath(it.root.url) }
                        .toSet()

                    // Each gem root is loaded into the VFS before it is watched.
                    roots.forEach { root ->
                        LocalFileSystem.getInstance().refreshAndFindFileByPath(root)
                    }

                    // Old requests are released and the gem roots are watched recursively, with no
                    // flat roots; the returned set is kept for the next refresh.
                    watchRequests = LocalFileSystem.getInstance().replaceWatchedRoots(watchRequests, roots, null)
                }
            }
        }
    }
}
