/*
 * Keeps, per project, the set of files a Ruby file reaches through its requires, so symbol lookup
 * can see them. For each load path, getGraph builds a raw requirement graph and condenses it into
 * strongly connected components. getProcessedFilesMap reads the files reachable in that condensed
 * graph, adds implicit requires and the files reached from the SDK builtin file, and caches the
 * result on the PSI element against myTracker. Listeners either clear caches outright or queue new
 * require lists, which invalidateGraphsIfNeeded applies to the raw graphs before the next lookup.
 * Separately, findFilesUnderLoadPath memoizes per-load-path name lookups.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.containers.CollectionFactory;
import com.intellij.util.graph.GraphAlgorithms;
import com.intellij.util.messages.MessageBusConnection;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.ImplicitRequireProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.graph.CondensedRequirementGraph;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.graph.RequirementGraph;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.LoadPathUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.RubyProcessedFilesMap;
import org.jetbrains.plugins.ruby.ruby.lang.AbstractRubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RTopLevelContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RequireInfo;

@Service(Service.Level.PROJECT)
public final class FileRequireCache implements Disposable {
  public static final String FEATURE_TOGGLE_KEY = "ruby.disable.require.processing";

  private static final Logger LOG = Logger.getInstance(FileRequireCache.class);

  /**
   * Weak-keyed map from a load path to the files found for each name; emptied on every clearCache.
   */
  private final ConcurrentMap<Object2IntMap<VirtualFile>, Map<String, Collection<VirtualFile>>> myLoadPathLookupMap;
  /**
   * Files reached from an SDK's builtin file, keyed by SDK home path; clearCache leaves it alone
   * and only a roots change empties it.
   */
  private final ConcurrentMap<String, Set<VirtualFile>> myBuiltinsProcessedFiles;
  /**
   * Incremented on each clearCache, which invalidates every cached value handed out by
   * getProcessedFilesMap at once.
   */
  private final SimpleModificationTracker myTracker;
  /**
   * Condensed graphs keyed by the load path's hashCode; soft values may be reclaimed under memory
   * pressure, after which getGraph rebuilds them.
   */
  private final Map<Integer, CondensedRequirementGraph> myGraphsPerLoadpath;
  /**
   * Raw graphs under the same key as the condensed ones; clearCache(false) keeps them so queued
   * require changes can patch them edge by edge instead of rebuilding.
   */
  private final Map<Integer, RequirementGraph> myRawGraphsPerLoadpath;
  /**
   * Pending file-to-requires changes; a plain HashMap, so every access synchronizes on the map
   * itself.
   */
  private final Map<VirtualFile, List<RequireInfo>> myInvalidationQueue;

  public static FileRequireCache getInstance(Project project) {
    return project.getService(FileRequireCache.class);
  }

  public FileRequireCache(@NotNull Project project) {
    myLoadPathLookupMap = CollectionFactory.createConcurrentWeakMap();
    myBuiltinsProcessedFiles = new ConcurrentHashMap<>();

    myTracker = new SimpleModificationTracker();
    myGraphsPerLoadpath = CollectionFactory.createConcurrentSoftValueMap();
    myRawGraphsPerLoadpath = CollectionFactory.createConcurrentSoftValueMap();
    myInvalidationQueue = new HashMap<>();

    // Registry.is returns the second argument when the key is missing, so by default no listeners
    // are subscribed and caches change only through explicit clearCache calls.
    if (Registry.is(FEATURE_TOGGLE_KEY, true)) {
      return;
    }
    final MessageBusConnection messageBusConnection = project.getMessageBus().connect(this);
    messageBusConnection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
      @Override
      public void after(@NotNull final List<? extends VFileEvent> events) {
        for (VFileEvent event : events) {
          // Events without a file cannot be checked by isRelatedFile, which requires a non-null
          // file.
          if (event.getFile() == null) {
            continue;
          }
          if (event instanceof VFilePropertyChangeEvent) {
            final String propertyName = ((VFilePropertyChangeEvent)event).getPropertyName();
            if (VirtualFile.PROP_NAME.equals(propertyName) &&
                isRelatedFile(project, event.getFile())) {
              clearCache(true);
            }
          }
          else if (event instanceof VFileMoveEvent) {
            // The old parent is a directory, which isRelatedFile always accepts, so any move
            // clears every cache including raw graphs.
            if (isRelatedFile(project, ((VFileMoveEvent)event).getOldParent()) ||
                isRelatedFile(project, event.getFile())) {
              clearCache(true);
            }
          }
          else if ((event instanceof VFileCreateEvent || event instanceof VFileDeleteEvent || event instanceof VFileCopyEvent) &&
                   isRelatedFile(project, event.getFile())) {
            clearCache(true);
          }
        }
      }
    });
    messageBusConnection.subscribe(ModuleRootListener.TOPIC, new ModuleRootListener() {
      @Override
      public void rootsChanged(@NotNull ModuleRootEvent event) {
        // Besides the full clear, builtin sets are dropped too, as they are keyed by SDK home path
        // and clearCache never touches them.
        FileRequireCache.this.clearCache(true);
        myBuiltinsProcessedFiles.clear();
      }
    });

    messageBusConnection.subscribe(RequiresIndexExtension.RequireSetChangedListener.TOPIC, new RequiresIndexExtension.RequireSetChangedListener() {
      @Override
      public void notifySetMaybeChanged(@NotNull VirtualFile virtualFile, @NotNull List<RequireInfo> newRequires) {
        if (!isRelatedFile(project, virtualFile)) return;
        // With no raw graph there is nothing to patch, so only the derived caches are dropped and
        // the change is not queued.
        if (myRawGraphsPerLoadpath.isEmpty()) {
          clearCache(false);
          return;
        }
        synchronized (myInvalidationQueue) {
          myInvalidationQueue.put(virtualFile, newRequires);
        }
        // A condensed graph whose raw graph was soft-reclaimed cannot be refreshed by patching, so
        // the derived caches are cleared instead.
        for (Integer hashCode : myGraphsPerLoadpath.keySet()) {
          if (myRawGraphsPerLoadpath.get(hashCode) == null) {
            clearCache(false);
            return;
          }
        }
      }
    });
  }

  /**
   * Starts from the condensed graph's answer for the file, in a LinkedHashSet so order is kept and
   * duplicates are dropped. Implicit requires are then added, but only when the file belongs to a
   * module. Builtin files are added last.
   */
  private Set<VirtualFile> getProcessedFiles(@NotNull RTopLevelContainer file2start, boolean processBuiltins, boolean processImplicits) {
    Collection<VirtualFile> loadPath = LoadPathUtil.getLoadPath(file2start);
    Project project = file2start.getProject();
    CondensedRequirementGraph graph = getGraph(project, loadPath);
    Set<VirtualFile> processedFiles = new LinkedHashSet<>(graph.getAnswer(RubyPsiUtil.getVirtualFileFromElement(file2start)));

    Module module = ModuleUtilCore.findModuleForPsiElement(file2start);
    if (processImplicits && module != null) {
      for (ImplicitRequireProvider provider : ImplicitRequireProvider.EP_NAME.getExtensionList()) {
        processedFiles.addAll(provider.getImplicitRequires(module, file2start.getContainingFile()));
      }
    }

    VirtualFile virtualFile = RubyPsiUtil.getVirtualFileFromElement(file2start);
    if (processBuiltins && virtualFile != null) {
      Sdk sdk = LoadPathUtil.findSdkForBuiltInSymbol(virtualFile, project);
      // The builtin lookup calls back into getProcessedFiles with both flags false, so the
      // recursion stops after one level.
      processedFiles.addAll(getInstance(project).getBuiltinProcessedFiles(project, sdk));
    }

    return processedFiles;
  }


  private static boolean isRelatedFile(@NotNull Project project, @NotNull VirtualFile virtualFile) {
    // Since && binds tighter than ||, any directory counts, and a plain file counts only if it is
    // both in the processed scope and of a Ruby file type.
    return virtualFile.isDirectory() ||
           RequiresIndexExtension.getProcessedScope(project).accept(virtualFile) &&
           virtualFile.getFileType() instanceof AbstractRubyFileType;
  }

  /**
   * Drains the queue under the lock into a local list, then patches graphs outside the lock. Each
   * queued change is applied to every raw graph. Whenever invalidateOutEdges reports a change, the
   * condensed graphs and the tracker are reset, so the next getGraph rebuilds from the patched raw
   * graphs.
   */
  private void invalidateGraphsIfNeeded() {
    Collection<Pair<VirtualFile, List<RequireInfo>>> invalidationValues = new ArrayList<>();
    synchronized (myInvalidationQueue) {
      myInvalidationQueue.forEach((file, requires) -> invalidationValues.add(Pair.create(file, requires)));
      myInvalidationQueue.clear();
    }
    for (RequirementGraph graph : myRawGraphsPerLoadpath.values()) {
      invalidationValues.forEach(pair -> {
        if (graph.invalidateOutEdges(pair.first, pair.second)) {
          clearCache(false);
        }
      });
    }
  }

  /**
   * On a miss, an existing raw graph for the same hash is reused, and otherwise one is built from
   * the load path. It is then condensed so that files requiring each other in a cycle form a
   * single node.
   */
  private @NotNull CondensedRequirementGraph getGraph(@NotNull Project project, @NotNull Collection<VirtualFile> loadPath) {
    int hashCode = loadPath.hashCode();
    CondensedRequirementGraph graph = myGraphsPerLoadpath.computeIfAbsent(hashCode, x -> {
      RequirementGraph rawGraph = myRawGraphsPerLoadpath.computeIfAbsent(hashCode, y -> new RequirementGraph(project, loadPath));
      return new CondensedRequirementGraph(GraphAlgorithms.getInstance().computeSCCGraph(rawGraph));
    });
    return graph;
  }

  /**
   * With false, raw graphs and queued changes survive for later patching. With true, both are
   * discarded, because file-system or root changes can make any edge stale.
   */
  public void clearCache(boolean clearRawGraphs) {
    LOG.debug("Clearing all caches");
    myLoadPathLookupMap.clear();
    myTracker.incModificationCount();
    myGraphsPerLoadpath.clear();
    if (clearRawGraphs) {
      myRawGraphsPerLoadpath.clear();
      synchronized (myInvalidationQueue) {
        myInvalidationQueue.clear();
      }
    }
  }
  @Override
  public void dispose() {

  }

  /**
   * The putIfAbsent call means concurrent callers for one load path share the same inner map. The
   * computable must not return null, because ConcurrentHashMap rejects null values on put.
   */
  @NotNull
  public Collection<VirtualFile> findFilesUnderLoadPath(@NotNull Object2IntMap<VirtualFile> loadPath,
                                                        String name,
                                                        Computable<Collection<VirtualFile>> computable) {
    ConcurrentMap<String, Collection<VirtualFile>> newVal = new ConcurrentHashMap<>();
    Map<String, Collection<VirtualFile>> map = myLoadPathLookupMap.putIfAbsent(loadPath, newVal);
    // A null result from putIfAbsent means newVal was just inserted, so it is this call's map.
    if (map == null) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Cache miss for " + loadPath);
      }
      map = newVal;
    }
    Collection<VirtualFile> value = map.get(name);
    if (value == null) {
      value = computable.compute();
      map.put(name, value);
    }
    return value;
  }

  /**
   * Queued require changes are applied first, so that any resulting tracker increment happens
   * before the cached value is checked and forces a recompute.
   */
  public RubyProcessedFilesMap getProcessedFilesMap(@NotNull final RTopLevelContainer invocationPoint) {
    invalidateGraphsIfNeeded();
    return CachedValuesManager.getCachedValue(invocationPoint, () -> {
      VirtualFile invocationPointFile = RubyPsiUtil.getVirtualFileFromElement(invocationPoint);
      if (LOG.isDebugEnabled()) {
        LOG.debug("Calculating processed files for " + (invocationPointFile != null ? invocationPointFile.getPath() : null));
      }
      return new CachedValueProvider.Result<>(
        new RubyProcessedFilesMap(getProcessedFiles(invocationPoint, true, true)),
        myTracker);
    });
  }

  /**
   * Returns the empty set for a missing SDK, a blank home path, a missing builtin file, or a file
   * with no PSI. Only a found builtin file causes a value to be stored, so a missing one is looked
   * up again on every call.
   */
  private @NotNull Set<VirtualFile> getBuiltinProcessedFiles(@NotNull Project project, @Nullable Sdk sdk) {
    if (sdk == null) return Collections.emptySet();
    String sdkHomePath = sdk.getHomePath();
    if (StringUtil.isEmptyOrSpaces(sdkHomePath)) return Collections.emptySet();
    Set<VirtualFile> builtinFiles = myBuiltinsProcessedFiles.get(sdkHomePath);
    if (builtinFiles == null) {
      VirtualFile builtinFile = LoadPathUtil.getBuiltinFile(sdk);
      if (builtinFile != null) {
        PsiFile builtinPsiFile = PsiManager.getInstance(project).findFile(builtinFile);
        // The cast assumes the builtin file's PSI is an RFile; any other PSI type throws
        // ClassCastException here.
        builtinFiles = builtinPsiFile != null ? getProcessedFiles((RFile)builtinPsiFile, false, false) : Collections.emptySet();
        myBuiltinsProcessedFiles.put(sdkHomePath, builtinFiles);
      } else {
        builtinFiles = Collections.emptySet();
      }
    }
    return builtinFiles;
  }
}
