/*
 * Keeps each Ruby module's gem dependencies in its root model in step with the gems found for its
 * SDK and its module gem providers, and tells listeners when gem sets change. updateGemset opens a
 * modifiable root model and removes the old gem library entries and Ruby module entries. It then
 * adds path gems as module dependencies or module libraries, other gems as libraries, and nested
 * Ruby modules as module entries. It commits only if the set of dependency names changed. After a
 * commit it recomputes the per-module gem set cache and publishes MODULE_GEMS_CHANGED_TOPIC. A
 * file system listener set up in the constructor clears directory gem provider caches and
 * publishes GEMSET_CHANGED_TOPIC.
 */
package org.jetbrains.plugins.ruby.gem;

import com.google.common.base.Predicate;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.DependencyScope;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.platform.eel.provider.LocalEelMachine;
import com.intellij.platform.workspace.jps.entities.SdkId;
import com.intellij.platform.workspace.storage.EntityStorage;
import com.intellij.util.ObjectUtils;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresEdt;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.SortedList;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.messages.Topic;
import com.intellij.workspaceModel.ide.impl.GlobalWorkspaceModel;
import com.intellij.workspaceModel.ide.impl.legacyBridge.module.roots.ModuleRootComponentBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.bundler.BundlerGitLockReader;
import org.jetbrains.plugins.ruby.gem.module.GemRequirementsHolder;
import org.jetbrains.plugins.ruby.gem.module.ModuleGemInfrastructure;
import org.jetbrains.plugins.ruby.gem.module.ModuleGemProvider;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.util.GemComparator;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchService;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.gem.workspace.storage.RubyGemBoxEntity;
import org.jetbrains.plugins.ruby.library.RubyLibraryProperties;
import org.jetbrains.plugins.ruby.rails.gems.DirectoryGemsProvider;
import org.jetbrains.plugins.ruby.rails.gems.FrozenGemInfo;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.nativerb.RubyStubBuilderService;
import org.jetbrains.plugins.ruby.utils.RubyPluginUtil;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;

@Service
public final class GemManager {
  private static final Logger LOG = Logger.getInstance(GemManager.class);

  /**
   * Per-module user data holding the last computed gem set: updateGemset(ModifiableRootModel)
   * resets it to an empty set, and getAllGems(Module, ...) stores its result here.
   */
  private static final Key<Set<GemInfo>> MODULE_GEMSET = new Key<>("moduleGemset");

  /**
   * Published synchronously by fireGemSetChanged, either with the modules owning the changed roots
   * or with null, meaning every module.
   */
  @Topic.AppLevel
  public static final Topic<GemSetListener> GEMSET_CHANGED_TOPIC = new Topic<>(GemSetListener.class, Topic.BroadcastDirection.NONE);
  /**
   * Published on the module's project bus once updateGemset has committed a changed root model.
   */
  @Topic.ProjectLevel
  public static final Topic<ModuleGemsListener> MODULE_GEMS_CHANGED_TOPIC = new Topic<>(ModuleGemsListener.class, Topic.BroadcastDirection.NONE);

  public interface ModuleGemsListener {
    /**
     * Called after completion of {@code Update Gemset Request} in <code>updateGemset</code> methods.
     * <strong>Called on EDT.</strong>
     */
    void gemsChanged(@NotNull Module module);
  }

  public interface GemSetListener {
    /**
     * Called when gems of modules are changed.
     * @param modules - null means that all modules gemset has been changed.
     */
    void gemSetChanged(@Nullable Set<Module> modules);
  }

  @NonNls public static final String NOTIFICATION_ID = "Gem Manager";
  @NonNls public static final String MISSING_GEMS_NOTIFICATION_GROUP = "Gem Manager: Missing Gems";
  /**
   * Null-safe, so it can serve as a Sets.filter predicate over the gems to add in updateGemset,
   * where it picks out the path-based ones.
   */
  private static final Predicate<GemInfo> IS_FILE_BASED_GEM = gem -> gem != null && gem.isFromPath();

  public static @NotNull GemManager getInstance() {
    return ApplicationManager.getApplication().getService(GemManager.class);
  }

  public GemManager() {
    // The connection is tied to the plugin's unload-aware disposable, so the file listener is
    // disconnected when that disposable is disposed.
    final MessageBusConnection connection = ApplicationManager.getApplication().getMessageBus().connect(RubyPluginUtil.getUnloadAwareDisposable());
    connection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
      @Override
      public void after(final @NotNull List<? extends @NotNull VFileEvent> events) {
        List<VFileEvent> removedAndCreatedFileEvents = new ArrayList<>();
        for (VFileEvent event : events) {
          VirtualFile eventFile = event.getFile();
          // Content changes to files that are not Gemfiles are ignored.
          if (event instanceof VFileContentChangeEvent && eventFile != null) {
            if (BundlerUtil.isGemfile(eventFile)) {
              invalidateDirectoryGemsCaches(eventFile);
            }
          } else if (event instanceof VFileCreateEvent && eventFile != null) {
            removedAndCreatedFileEvents.add(event);
          } else if (event instanceof VFileDeleteEvent && eventFile != null) {
            removedAndCreatedFileEvents.add(event);
          } else if (event instanceof VFileMoveEvent) {
            // A move changes the contents of both directories, so both the new and the old parent
            // are invalidated.
            invalidateDirectoryGemsCaches(((VFileMoveEvent)event).getNewParent());
            invalidateDirectoryGemsCaches(((VFileMoveEvent)event).getOldParent());
          } else if (event instanceof VFileCopyEvent) {
            invalidateDirectoryGemsCaches(((VFileCopyEvent)event).getNewParent());
          }
        }
        // Also called with an empty list; then no provider cache is touched and nothing is fired.
        invalidateDirectoryGemsCaches(removedAndCreatedFileEvents);
      }
    });
  }

  /**
   * Adds a module dependency or a module library for each of the path-based gems in <code>actualGems</code>.
   * A module dependency is added if the gem root is a content root of some other module of the project.
   *
   * Before that, module libraries are removed if:
   * <li> the library is a path gem library
   * <li> the library name is contained in <code>oldModuleLibraries</code>
   * <li> a root of the library is a content root of some module of the project
   */
  private static void addRemovePathBasedGems(final @NotNull ModifiableRootModel moduleModifiableModel,
                                             final @NotNull Set<? extends GemInfo> actualGems,
                                             final @NotNull Set<String> oldModuleLibraries) {
    // Returns before building the root map, so with no path gems the module library table is not
    // scanned at all.
    if (actualGems.isEmpty()) {
      return;
    }
    // Built once and shared by the removal loop and the add loop below.
    Map<? extends VirtualFile, ? extends Module> root2ModuleMap = getRoot2ModuleMap(moduleModifiableModel);
    LibraryTable table = moduleModifiableModel.getModuleLibraryTable();
    // A library is removed only when all three conditions hold: it is a path gem library, it was
    // one of the old dependencies, and one of its class roots is a project content root.
    for (Library library : table.getLibraries()) {
      String name = library.getName();
      if (GemInfo.isPathGemLibrary(name) && oldModuleLibraries.contains(name)) {
        if (isModuleLibrary(library, root2ModuleMap)) {
          LOG.debug("Removing library: ", library);
          table.removeLibrary(library);
        }
      }
    }
    Module currentModule = moduleModifiableModel.getModule();
    for (GemInfo gem : actualGems) {
      LOG.assertTrue(gem.isFromPath(), "Non-path-based gem: " + gem);
      // A gem whose directory is exactly some module's content root becomes a module dependency
      // instead of a library.
      Module gemModule = findModuleForGem(gem, root2ModuleMap);
      if (gemModule != null) {
        // Skipping the current module avoids making the module depend on itself when the gem is
        // the module's own content root.
        if (!gemModule.equals(currentModule)) {
          moduleModifiableModel.addModuleOrderEntry(gemModule);
        }
      } else {
        // No module owns the gem directory, so a module-level library is created for it.
        gem.createLibrary(table.getModifiableModel());
      }
    }
  }

  /**
   * @return true if at least one class root of the <code>library</code> matches a content root contained in <code>map</code>
   */
  private static boolean isModuleLibrary(@NotNull final Library library,
                                         @NotNull final Map<? extends VirtualFile, ? extends Module> map) {
    for (String url : library.getUrls(OrderRootType.CLASSES)) {
      // A URL that no longer resolves yields null; content roots are never null keys, so such a
      // root does not count as a match.
      if (map.containsKey(VirtualFileManager.getInstance().findFileByUrl(url))) {
        return true;
      }
    }
    return false;
  }

  /**
   *
   * @param moduleModifiableModel - module modifiable model to take into account.
   * @return the map of content roots matching to the module containing them.
   */
  private static @NotNull Map<? extends VirtualFile, ? extends Module> getRoot2ModuleMap(@NotNull ModifiableRootModel moduleModifiableModel) {
    // Keys are exact content roots, so a gem directory nested inside a content root finds no
    // module through this map. Content roots for which no module is found are left out.
    Map<VirtualFile, Module> result = Maps.newHashMap();
    final Project project = moduleModifiableModel.getProject();
    for (VirtualFile root : ProjectRootManager.getInstance(project).getContentRoots()) {
      final Module module = ModuleUtilCore.findModuleForFile(root, project);
      if (module != null) {
        result.put(root, module);
      }
    }
    return result;
  }

  /**
   *
   * @param gem - gem to take into account.
   * @param root2ModuleMap - map root directories of gems to corresponding modules.
   * @return a module which corresponding root directory matches root directory of gem. If none modules matches null is returned.
   */
  private static @Nullable Module findModuleForGem(@NotNull final GemInfo gem,
                                                   @NotNull final Map<? extends VirtualFile, ? extends Module> root2ModuleMap) {
    // Gems without a directory cannot match any content root.
    final VirtualFile gemFile = gem.getFile();
    if (gemFile == null) {
      return null;
    }
    return root2ModuleMap.get(gemFile);

  }

  /**
   * Requirements that are not path-based, or whose root directory cannot be resolved, add nothing.
   * GemInfo.create may produce several entries for one directory, and all of them are kept in
   * GEM_COMPARATOR order.
   */
  public static @NotNull SortedList<GemInfo> buildGemsFromPathRequirements(Set<@NotNull GemDependency> fromPath) {
    final SortedList<GemInfo> result = new SortedList<>(RubyGemSearchUtil.GEM_COMPARATOR);
    for (GemDependency requirement : fromPath) {
      if (!requirement.isFromPath()) continue;
      final VirtualFile file = requirement.getGemRootDirectory();
      result.addAll(file != null ? GemInfo.create(null, file, true) : Collections.emptyList());
    }
    return result;
  }

  /**
   * Scans every RubyGemBoxEntity in the current global workspace model snapshot and keeps the root
   * URLs whose SDK id equals the one built from the SDK name and type name. A null SDK yields an
   * empty set.
   */
  public Collection<String> getGemRootUrlsForSDK(@Nullable Sdk sdk) {
    if (sdk == null) return Collections.emptySet();

    final EntityStorage storage = GlobalWorkspaceModel.getInstance(LocalEelMachine.INSTANCE).getCurrentSnapshot();
    final SdkId id = new SdkId(sdk.getName(), sdk.getSdkType().getName());
    final List<String> urls = new ArrayList<>();
    final Iterator<RubyGemBoxEntity> it = storage.entities(RubyGemBoxEntity.class).iterator();
    while (it.hasNext()) {
      final RubyGemBoxEntity e = it.next();
      if (e.getSdkId().equals(id)) {
        urls.add(e.getRoot().getUrl());
      }
    }
    return urls;
  }

  /**
   * Same scan as getGemRootUrlsForSDK, stopping at the first match: an SDK counts as registered
   * when at least one gem box entity refers to it.
   */
  public boolean isRegistered(@Nullable Sdk sdk) {
    if (sdk == null) return false;

    final EntityStorage storage = GlobalWorkspaceModel.getInstance(LocalEelMachine.INSTANCE).getCurrentSnapshot();
    final SdkId id = new SdkId(sdk.getName(), sdk.getSdkType().getName());
    final Iterator<RubyGemBoxEntity> it = storage.entities(RubyGemBoxEntity.class).iterator();
    while (it.hasNext()) {
      final RubyGemBoxEntity e = it.next();
      if (e.getSdkId().equals(id)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return the sublist of <code>urls</code> whose gemset directory (the directory before the last "/gems", skipping a trailing
   * "/bundler") is one of <code>gemsets</code>
   */
  public static @NotNull Collection<String> filterGemsetBoxUrls(@NotNull final Collection<String> urls,
                                                                @NotNull final Collection<String> gemsets) {
    // Example: "/x/gemsets/web/bundler/gems/rack" is cut at the last "/gems" to
    // "/x/gemsets/web/bundler". It is then cut at the last "/bundler" to "/x/gemsets/web", and the
    // last segment "web" is looked up in gemsets. URLs without "/gems", or with no slash left
    // after cutting, are dropped.
    return urls.isEmpty() ? Collections.emptyList() : ContainerUtil.filter(urls, url -> {
        final int lastGemsIndex = url.lastIndexOf("/gems");
        if (lastGemsIndex == -1) return false;
        String path = url.substring(0, lastGemsIndex);
        final int lastBundler = path.lastIndexOf("/bundler");
        if (lastBundler != -1) {
          path = path.substring(0, lastBundler);
        }
        final int lastSlashIndex = path.lastIndexOf("/");
        if (lastSlashIndex == -1) return false;
        final String gemset = path.substring(lastSlashIndex + 1);
        return gemsets.contains(gemset);
    });
  }

  /**
   *
   * @param sdk    - rbenv SDK which gemsets gems to return
   * @param gemsets - gemsets which gems to return
   * @return list of all gems for rbenv <code>sdk</code> with <code>gemsets</code>
   */
  public @NotNull List<GemInfo> getRbenvSdkWithGemsetsGems(@NotNull final Sdk sdk,
                                                           @NotNull final Collection<String> gemsets) {
    // Starts with the base SDK in a mutable list. Gemset names that resolve to no SDK are dropped
    // by mapNotNull, and resolved SDKs that do not belong to the base SDK are skipped.
    final List<Sdk> sdks = new ArrayList<>(List.of(sdk));
    for (Sdk gemsetSdk : ContainerUtil.mapNotNull(gemsets, gemset -> RbenvGemsetManager.getGemsetSdk(sdk, gemset))) {
      if (RbenvGemsetManager.isGemsetOfSdk(sdk, gemsetSdk)) {
        sdks.add(gemsetSdk);
      }
    }
    return RubyGemSearchService.getInstance().getAllGems(sdks);
  }

  public @NotNull Collection<GemInfo> getRbenvGemsetGems(final @Nullable Sdk gemsetSdk) {
    final String gemset = RbenvGemsetManager.getRbenvGemset(gemsetSdk);
    // Gems are listed only when RbenvGemsetManager reports a gemset name for the SDK; otherwise
    // the result is empty.
    return gemset == null ? Collections.emptyList() : RubyGemSearchService.getInstance().getAllGems(gemsetSdk);
  }

  /**
   * If required SDK is a gemset SDK then all gems from both gemset SDK and
   * the gemset's root SDK are returned.
   *
   * @deprecated use {@link RubyGemSearchService#getAllGems(Sdk)} instead
   */
  @Deprecated
  public @NotNull Collection<GemInfo> getAllGems(final @Nullable Sdk sdk, final @Nullable Module module) {
    if (sdk == null) return Collections.emptyList();
    // With a module, the module's current gemset SDKs are searched; without one, only the given
    // SDK is.
    final List<Sdk> sdks = module != null ? RbenvGemsetManager.getCurrentGemsetSdks(sdk, module) : List.of(sdk);
    return RubyGemSearchService.getInstance().getAllGems(sdks);
  }

  /**
   * If required SDK is a gemset SDK then all gems from both gems SDK and its root SDK are returned
   * @deprecated module should be taken into account before invocation of the method. Use {@link RubyGemSearchService#getAllGems(Sdk)} instead
   */
  @Deprecated
  public @NotNull Collection<GemInfo> getAllGems(final @Nullable Sdk sdk) {
    if (sdk == null) return Collections.emptyList();

    // For a gemset SDK the root SDK is only checked for existence. When it exists the search still
    // runs on the gemset SDK itself; when it is missing the result is empty.
    if (RbenvGemsetManager.isGemsetSdk(sdk)) {
      final Sdk rootSdk = RbenvGemsetManager.findRootRbenvSdk(sdk);
      return rootSdk != null ? RubyGemSearchService.getInstance().getAllGems(sdk) : Collections.emptyList();
    }
    return RubyGemSearchService.getInstance().getAllGems(sdk);
  }

  /**
   * Notifies all interested listeners about gemset changes.
   * Should be called only if root directories <code>changedRoots</code> have at least one gem inside them
   * and if <code>changedRoots</code> relates to the <code>project</code>
   *
   * @param changedRoots root directories of gems which are changed
   * @param project      invalidated project
   */
  private static void fireGemSetChanged(final @NotNull Set<? extends VirtualFile> changedRoots, final @Nullable Project project) {
    // No changed roots means no notification. Without a project the roots cannot be mapped to
    // modules, so every module is reported as changed.
    if (changedRoots.isEmpty()) return;
    if (project == null) {
      fireGemSetChanged();
      return;
    }
    final ProjectFileIndex projectFileIndex = ProjectFileIndex.getInstance(project);
    // Roots that belong to no module are filtered out, so this can publish an empty set; unlike
    // null, an empty set means that no module is affected.
    ApplicationManager.getApplication().getMessageBus().syncPublisher(GEMSET_CHANGED_TOPIC).gemSetChanged(
      changedRoots.stream()
        .map(file -> projectFileIndex.getModuleForFile(file, false))
        .filter(Objects::nonNull)
        .collect(Collectors.toSet())
    );
  }

  private static void fireGemSetChanged() {
    ApplicationManager.getApplication().getMessageBus().syncPublisher(GEMSET_CHANGED_TOPIC).gemSetChanged(null);
  }

  private static void fireModuleGemsChanged(@NotNull Module module) {
    module.getProject().getMessageBus().syncPublisher(MODULE_GEMS_CHANGED_TOPIC).gemsChanged(module);
  }

  /**
   * Collects into <code>result</code> the gems for all dependencies which correspond to gems and the gems provided for the module,
   * then caches <code>result</code> as the module gemset.
   *
   * @param entries dependencies of the module
   */
  private static void getAllGems(@NotNull Module module, OrderEntry[] entries, Sdk sdk, Set<GemInfo> result) {
    // Gems of the SDK and the module's gemsets are fetched once, before the loop, and shared by
    // all non-path dependencies.
    final Collection<GemInfo> allGems = getInstance().getAllGems(sdk, module);
    final BundlerGitLockReader locker = BundlerGitLockReader.getInstance(module);

    for (OrderEntry orderEntry : entries) {
      // Order entries that are neither library nor module entries produce a null pair and then a
      // null dependency, so they are skipped.
      final GemDependency dependency = calculateDependency(locker, getGemNameAndVersion(orderEntry));
      if (dependency != null) {
        // A path dependency is matched only against gems built from its own directory; any other
        // dependency is matched against the SDK gems. Either way, the first gem satisfying the
        // dependency is kept.
        final Collection<? extends GemInfo> gems = dependency.isFromPath()
                                                   ? buildGemsFromPathRequirements(Collections.singleton(dependency))
                                                   : allGems;
        final GemInfo gem = ContainerUtil.find(gems, dependency::isSatisfied);
        if (gem != null) {
          result.add(gem);
        }
      }
    }
    // Gems from module gem providers are added even when they do not appear among the order
    // entries.
    addModuleGems(module, result);
    // Locking on the module makes the check and the registration atomic, so the clearing callback
    // is registered at most once while no gem set is cached. It resets the cache to null when the
    // module's unload-aware disposable is disposed.
    synchronized (module) {
      if (MODULE_GEMSET.get(module) == null) {
        Disposer.register(RubyPluginUtil.getUnloadAwareDisposable(module), () -> cacheModuleGemset(module, null));
      }
    }
    // The cache is written outside the lock, so a later call simply replaces the value.
    cacheModuleGemset(module, result);
  }

  private static @Nullable Pair<String, String> getGemNameAndVersion(@Nullable OrderEntry orderEntry) {
    if (orderEntry instanceof LibraryOrderEntry) {
      return GemInfo.getNameAndVersion(((LibraryOrderEntry)orderEntry).getLibraryName());
    } else if (orderEntry instanceof ModuleOrderEntry) {
      return getGemNameAndVersionForModule(((ModuleOrderEntry)orderEntry).getModule());
    }
    return null;
  }

  private static @Nullable Pair<String, String> getGemNameAndVersionForModule(final @Nullable Module module) {
    if (module == null) return null;
    // The module's first content root is treated as a gem directory, and the first GemInfo found
    // there supplies the name and version.
    final VirtualFile[] roots = ModuleRootManager.getInstance(module).getContentRoots();
    if (roots.length == 0) return null;
    final List<GemInfo> infos = GemInfo.create(null, roots[0], true);
    if (infos.isEmpty()) return null;
    final GemInfo info = infos.getFirst();
    return info == null ? null : Pair.create(info.getName(), info.getVersion());
  }

  /**
   * Example: when a lock file is read and "rails" is missing from it, the result is null and the
   * entry is skipped. A missing "bundler" instead falls through to an exact-version dependency
   * built from the entry's own version. With no lock, every gem gets an exact-version dependency.
   */
  private static @Nullable GemDependency calculateDependency(@NotNull BundlerGitLockReader locker,
                                                             @Nullable Pair<String, String> gemNameAndVersion) {
    if (gemNameAndVersion == null) return null;
    final String gemName = gemNameAndVersion.first;
    if (gemName == null) return null;
    if (locker.isLocked()) {
      final GemDependency dependency = locker.getDependency(gemName);
      if (dependency != null || !"bundler".equals(gemName)) {
        return dependency;
      }
    }
    return GemDependency.equal(gemName, gemNameAndVersion.second);
  }

  /**
   * Each provider runs in its own read action, and the disposal check is repeated per provider,
   * because the module can be disposed between them. The same set is returned for chaining.
   */
  static @NotNull Set<GemInfo> addModuleGems(@NotNull Module module, @NotNull Set<GemInfo> result) {
    for (ModuleGemProvider provider : ModuleGemProvider.EP_NAME.getExtensionList()) {
      ReadAction.run(() -> {
        if (module.isDisposed()) return;
        result.addAll(provider.getGemsList(module));
      });
    }
    return result;
  }

  /**
   * Adds gem info to the moduleRootModel with
   * @param libraries collection of names of libraries which were added to moduleRootModel as OrderEntry.
   */
  private static void addLibrary(@NotNull final ModifiableRootModel moduleRootModel,
                                 @NotNull final LibraryTable.ModifiableModel globalLibrariesModel,
                                 @NotNull final GemInfo gemToAdd,
                                 @NotNull final Set<? super String> libraries) {
    // a path-based gem located at a content root of the module is skipped
    if (gemToAdd.isFromPath()) {
      // Only an exact content-root match skips the gem; a path gem elsewhere falls through to the
      // library lookup below.
      final List<VirtualFile> roots = Arrays.asList(moduleRootModel.getContentRoots());
      if (roots.contains(gemToAdd.getFile())) {
        return;
      }
    }
    final LibraryTable.ModifiableModel moduleLibrariesModel = moduleRootModel.getModuleLibraryTable().getModifiableModel();
    // An existing module library is reused as is; recording its name makes it count as a current
    // dependency in updateGemset's change check.
    Library library = gemToAdd.getLibrary(moduleLibrariesModel);
    if (library != null) {
      libraries.add(gemToAdd.getLibraryName());
      return;
    }
    // Frozen gems always get a module-level library created for them rather than a global one.
    if (gemToAdd instanceof FrozenGemInfo) {
      gemToAdd.createLibrary(moduleLibrariesModel);
      libraries.add(gemToAdd.getLibraryName());
      return;
    }
    // if module library does not exist then look for global library and add the module as order entry.
    library = gemToAdd.getLibrary(globalLibrariesModel);
    // In unit test mode the global library must exist and all its class roots must be valid; a
    // library with no roots is only logged.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      assert library != null;
      final VirtualFile[] roots = library.getFiles(OrderRootType.CLASSES);
      if (roots.length < 1) {
        LOG.debug("No roots for the gem: " + gemToAdd);
      }
      for (VirtualFile root : roots) {
        assert root.isValid();
      }
    }
    // The entry defaults to PROVIDED scope. It becomes TEST when a module requirement with the
    // library's name lists "test" among its groups, for example a gem declared only in the test
    // group.
    if (library != null) {
      final LibraryOrderEntry orderEntry = moduleRootModel.addLibraryEntry(library);
      DependencyScope orderEntryScope = DependencyScope.PROVIDED;
      if (library instanceof LibraryEx libraryEx) { // look for gems groups to determine library scope
        if (libraryEx.getProperties() instanceof RubyLibraryProperties) {
          final String name = ((RubyLibraryProperties)libraryEx.getProperties()).getName();
          final Set<GemDependency> dependencies = GemRequirementsHolder.getInstance(moduleRootModel.getModule()).getRequirements();
          if (ContainerUtil.exists(dependencies, dep -> dep.getName().equals(name) && dep.getGroups() != null && dep.getGroups().contains("test"))) {
            orderEntryScope = DependencyScope.TEST;
          }
        }
      }
      orderEntry.setScope(orderEntryScope);
    }
    // The name is recorded even when no global library was found and no entry was added, so such
    // gems still count in the change check.
    libraries.add(gemToAdd.getLibraryName());
  }

  public @NotNull List<GemInfo> getAllGems(final @Nullable Sdk sdk, final @NonNls @Nullable String name) {
    if (sdk == null || name == null) return Collections.emptyList();

    // Searches the base SDK first and then each of its gemset SDKs, appending results in that
    // order. Duplicates are not removed, and the returned list cannot be modified.
    List<GemInfo> gems = new ArrayList<>(RubyGemSearchService.getInstance().findGems(sdk, name));
    for (final Sdk gemsetSdk : RbenvGemsetManager.getGemsetsSdk(sdk)) {
      gems.addAll(RubyGemSearchService.getInstance().findGems(gemsetSdk, name));
    }
    return Collections.unmodifiableList(gems);
  }

  /**
   * Removes all gems cached per directory for gem providers, and notifies listeners about modules, which may be affected by gems changes.
   */
  private static void invalidateDirectoryGemsCaches(VirtualFile file) {
    // With a null project, any invalidated root leads to an all-modules notification.
    invalidateDirectoryGemsCaches(file, null);
  }

  private static void invalidateDirectoryGemsCaches(VirtualFile file, @Nullable Project project) {
    // Roots from every directory gem provider are merged, so listeners get one notification for
    // the file.
    var invalidatedRoots = new HashSet<VirtualFile>();
    for (ModuleGemProvider provider : ModuleGemProvider.EP_NAME.getExtensionList()) {
      if (provider instanceof DirectoryGemsProvider gemsProvider) {
        invalidatedRoots.addAll(gemsProvider.invalidateCaches(file));
      }
    }
    fireGemSetChanged(invalidatedRoots, project);
  }

  private static void invalidateDirectoryGemsCaches(List<VFileEvent> removedAndCreatedFileEvents) {
    boolean hasInvalidatedRoots = false;
    for (ModuleGemProvider provider : ModuleGemProvider.EP_NAME.getExtensionList()) {
      if (provider instanceof DirectoryGemsProvider gemsProvider) {
        // For a deleted file the parent directory is invalidated, since the file itself no longer
        // exists; for a created file the file itself is passed. The non-null assertion relies on
        // the listener having dropped events with null files.
        for (VFileEvent event : removedAndCreatedFileEvents) {
          VirtualFile virtualFile = event.getFile();
          assert virtualFile != null;
          var isRemoved = event instanceof VFileDeleteEvent;
          if (isRemoved) {
            // The compound assignment always evaluates its right side, so every provider clears
            // its cache for every event even after a root was already found.
            hasInvalidatedRoots |= !gemsProvider.invalidateCaches(virtualFile.getParent()).isEmpty();
          } else {
            hasInvalidatedRoots |= !gemsProvider.invalidateCaches(virtualFile).isEmpty();
          }
        }
      }
    }
    // However many roots were invalidated, listeners get a single notification with null, meaning
    // all modules.
    if (hasInvalidatedRoots) {
      fireGemSetChanged();
    }
  }

  /**
   * Performs update gemset request for module. Module rootSdk and Gemfile.lock (if exists) are taken into account.
   */
  @RequiresEdt
  public static void updateGemset(final @NotNull Module module) {
    ThreadingAssertions.assertEventDispatchThread();
    // The SDK is resolved from the module's Ruby SDK; it may be null, which downstream gem lookups
    // treat as having no SDK gems.
    updateGemset(module, RModuleUtil.getInstance().findRubySdkForModule(module));
  }

  /**
   * Performs update gemset request for module. Module rootSdk and Gemfile.lock (if exists) are taken into account.
   */
  public static void updateGemset(final @NotNull Module module, final @Nullable Sdk sdk) {
    // The cast gives access to a modifiable model that is not cached. Inside the write action that
    // model is either committed or disposed, never both.
    final ModuleRootComponentBridge moduleRootManager = (ModuleRootComponentBridge)ModuleRootManager.getInstance(module);
    final ModifiableRootModel model = moduleRootManager.getModifiableModelWithoutCaching();
    ApplicationManager.getApplication().runWriteAction(() -> {
      if (updateGemset(model, sdk)) {
        GemModificationUtil.commitModuleModifiableModel(model);
        // The gem set is recomputed from the committed order entries into a fresh set and cached
        // before listeners run, so listeners see the new cache.
        getAllGems(module, model.getOrderEntries(), sdk, new HashSet<>());
        fireModuleGemsChanged(module);
      } else {
        // in this case model was not committed, dispose it
        GemModificationUtil.disposeModuleModifiableModel(model);
      }
    });
  }

  /**
   * Clears rootModel from old gems, adds gems to rootModel, which methods are supposed to be called after this one.
   * @see ModifiableRootModel#commit()
   * @see ModifiableRootModel#dispose()
   * @return <code>true</code> if updateGemset changed gemset of current module.
   */
  public static boolean updateGemset(final @NotNull ModifiableRootModel moduleRootModel, final @Nullable Sdk sdk) {
    // Cleanup must come first so that oldDependencies holds the names of every gem and Ruby module
    // entry being removed; the change check below compares against it.
    final Set<String> oldDependencies = cleanupOldDependencies(moduleRootModel);
    final Module module = moduleRootModel.getModule();
    final Set<GemInfo> toAdd = getGemsToAdd(sdk, module);
    // only path-based gems are passed here
    addRemovePathBasedGems(moduleRootModel,
                           Sets.filter(toAdd, IS_FILE_BASED_GEM),
                           oldDependencies);
    final Set<String> newDependencies = new HashSet<>();
    addLibraries(moduleRootModel, toAdd, newDependencies);
    addModules(moduleRootModel, newDependencies);
    // Example: old {a, b} and new {a, c} differ by {b, c}, so the result is true. Old {a, b} and
    // new {b, a} give an empty difference and false, and the caller then disposes the model,
    // leaving the original entries in place.
    final boolean hasChanges = !Sets.symmetricDifference(oldDependencies, newDependencies).isEmpty();
    if (hasChanges) {
      // Stub updates are requested only when the dependency names actually changed.
      RubyStubBuilderService.getInstance().requestStubsUpdate(module, toAdd);
    }
    // Resets the cache to an empty set rather than null; getAllGems(Module, ...) fills in the real
    // gem set after a commit.
    cacheModuleGemset(module, Collections.emptySet());
    return hasChanges;
  }

  private static void cacheModuleGemset(@NotNull Module module, @Nullable Set<GemInfo> value) {
    MODULE_GEMSET.set(module, value);
  }

  private static void addLibraries(final @NotNull ModifiableRootModel moduleRootModel,
                                   final @NotNull Set<? extends GemInfo> toAdd,
                                   final @NotNull Set<String> newLibraries) {
    // The global library model is only read by addLibrary, so it is disposed after the loop
    // instead of being committed.
    final LibraryTable.ModifiableModel globalLibrariesModel = GemModificationUtil.getLibraryTableModifiableModel();

    for (GemInfo gem : toAdd) {
      GemManager.addLibrary(moduleRootModel, globalLibrariesModel, gem, newLibraries);
    }
    GemModificationUtil.disposeLibraryTableModifiableModel(globalLibrariesModel);
  }

  private static void addModules(@NotNull final ModifiableRootModel rootModel, @NotNull final Set<String> toAdd) {
    final Project project = rootModel.getProject();
    // Each submodule found is added as a module dependency, and its name is recorded so that it
    // takes part in the change check.
    for (Module module : findSubmodules(rootModel.getModule(), Arrays.asList(ProjectRootManager.getInstance(project).getContentRoots()))) {
      rootModel.addModuleOrderEntry(module);
      toAdd.add(module.getName());
    }
  }

  private static @NotNull List<Module> findSubmodules(@NotNull Module module, @NotNull List<VirtualFile> allContentRoots) {
    List<VirtualFile> moduleContentRoots = Arrays.asList(ModuleRootManager.getInstance(module).getContentRoots());
    Set<VirtualFile> childModuleRoots = new HashSet<>();
    Project project = module.getProject();
    // Only project content roots strictly below this module's own roots are candidates.
    List<VirtualFile> descendantRoots = ContainerUtil.filter(allContentRoots, root -> {
      return !moduleContentRoots.contains(root) && VfsUtilCore.isUnderFiles(root, moduleContentRoots);
    });
    for (VirtualFile root : descendantRoots) {
      // Roots inside an already chosen child root are skipped, so only the outermost nested roots
      // are kept.
      if (ContainerUtil.exists(childModuleRoots, childRoot -> VfsUtilCore.isAncestor(childRoot, root, true))) {
        continue;
      }
      VirtualFile gemspecFile = GemUtil.findGemspecFile(root);
      VirtualFile gemfile = BundlerUtil.getGemfile(module.getProject(), root);
      String gemName = ObjectUtils.doIfNotNull(GemSpecParser.getInstance().getGemSpec(gemfile, gemspecFile), specs -> GemsSpecKeys.NAME.get(specs));
      // A root whose gemspec or Gemfile yields a gem name is kept only if the project gem search
      // finds that gem for this module. Roots without a gem name are kept.
      if (gemName != null) {
        Collection<GemInfo> gems = RubyProjectGemSearchService.getInstance(module.getProject()).findGems(module, gemName);
        if (gems.isEmpty()) {
          continue;
        }
      }
      // A new root that encloses a chosen child replaces it. Example: with /a/b chosen first, a
      // later /a removes /a/b and is added itself.
      VirtualFile currentChildRoot = ContainerUtil.find(childModuleRoots, childRoot -> VfsUtilCore.isAncestor(root, childRoot, true));
      if (currentChildRoot != null) {
        childModuleRoots.remove(currentChildRoot);
      }
      childModuleRoots.add(root);
    }
    // Each remaining root is mapped to its module, and only Ruby modules are returned.
    return childModuleRoots.stream()
      .map(childRoot -> ModuleUtilCore.findModuleForFile(childRoot, project))
      .filter(submodule -> RModuleUtil.getInstance().isRubyModule(submodule))
      .toList();
  }

  private static boolean alreadyAdded(@NotNull final Collection<? extends GemInfo> gems, @NotNull final GemInfo gemToAdd) {
    for (GemInfo gem : gems) {
      // Gems match on name and version only; other fields are ignored. Every gem in the collection
      // is compared in turn.
      if (gem.getName().equals(gemToAdd.getName()) && gem.getVersion().equals(gemToAdd.getVersion())) {
        return true;
      }
    }
    return false;
  }

  private static @NotNull Set<GemInfo> getGemsToAdd(final @Nullable Sdk sdk, final @NotNull Module module) {
    final VirtualFile gemfile = BundlerUtil.getGemfile(module);
    // Caches for the module's Gemfile are cleared before gems are collected, so the providers
    // below recompute from the current files.
    if (gemfile != null) {
      // do invalidate cache first
      invalidateDirectoryGemsCaches(gemfile, module.getProject());
    }
    final ModuleGemInfrastructure gemInfrastructure = ModuleGemInfrastructure.getInstance(module);
    // Provider gems that pass the module's requirements take priority: an SDK gem with the same
    // name and version as one of them is left out.
    final Set<GemInfo> frozenGems = gemInfrastructure.getModuleRequiredGems(addModuleGems(module, new HashSet<>()));
    // The TreeSet orders by GemComparator, and entries the comparator treats as equal collapse
    // into one.
    final Set<GemInfo> toAdd = Sets.newTreeSet(new GemComparator());
    for (GemInfo gem : gemInfrastructure.getModuleRequiredGems(getInstance().getAllGems(sdk, module))) {
      if (!alreadyAdded(frozenGems, gem)) {
        toAdd.add(gem);
      }
    }
    toAdd.addAll(frozenGems);
    return toAdd;
  }

  private static @NotNull Set<String> cleanupOldDependencies(final @NotNull ModifiableRootModel moduleRootModel) {
    LOG.debug("cleanup old dependencies for " + moduleRootModel.getModule().getName());
    Set<String> oldDependencies = new HashSet<>();
    for (OrderEntry orderEntry : moduleRootModel.getOrderEntries()) {
      if (orderEntry instanceof LibraryOrderEntry) {
        String name = ((LibraryOrderEntry)orderEntry).getLibraryName();
        if (name != null) {
          // Only library entries whose name starts or ends with "[gem]" are treated as gem
          // libraries; all other libraries stay.
          if (name.startsWith("[gem]") || name.endsWith("[gem]")) {
            oldDependencies.add(name);
            moduleRootModel.removeOrderEntry(orderEntry);
          }
        }
      } else if (orderEntry instanceof ModuleOrderEntry moduleOrderEntry) {
        // Every dependency on a Ruby module is removed here; addModules adds back the submodules
        // that still apply.
        if (RModuleUtil.getInstance().isRubyModule(moduleOrderEntry.getModule())) {
          oldDependencies.add(moduleOrderEntry.getModuleName());
          moduleRootModel.removeOrderEntry(orderEntry);
        }
      }
    }
    return oldDependencies;
  }
}
