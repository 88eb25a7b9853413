/*
 * Builds a directed graph over Ruby files in which each file points to the Ruby-typed files its
 * require statements resolve to. The constructor takes every Ruby file of the processed scope as a
 * node, reads the requires from each file's PSI and adds an out-edge and a matching in-edge per
 * resolved destination, resolving names against the load path and the requiring file's directory.
 * The node set stays as built; only invalidateOutEdges changes edges, for one node at a time, from
 * require infos it is given. Every reader waits on a latch first, and the latch is replaced by a
 * closed one while edges are being rewritten.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.graph;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.graph.Graph;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.RequiresIndexExtension;
import org.jetbrains.plugins.ruby.ruby.lang.AbstractRubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RequireInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiFileBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFileUtil;

/**
 * Contains the information regarding dependencies between ruby files in a project.
 */
public final class RequirementGraph implements Graph<VirtualFile> {
  @NotNull
  private final Project myProject;
  @NotNull
  private final Object2IntMap<VirtualFile> myLoadPath;

  @NotNull
  private final Set<VirtualFile> myNodes;
  /**
   * Connections {@code from -> to : this.requires(to) = true}.
   */
  @NotNull
  private final Map<VirtualFile, List<VirtualFile>> myOutEdges;
  /**
   * Connections {@code from -> to : this.requiredBy(to) = true}
   */
  @NotNull
  private final Map<VirtualFile, List<VirtualFile>> myInEdges;
  @NotNull
  private volatile CountDownLatch myBarrier;

  /**
   * Collects the ruby files of the processed scope as nodes
   * and adds edges for the files they require.
   *
   * @param project the current project
   * @param loadPath list of load paths
   */
  public RequirementGraph(@NotNull Project project, @NotNull Collection<VirtualFile> loadPath) {
    myBarrier = new CountDownLatch(1);
    myLoadPath = RFileUtil.createMapByLoadpath(loadPath);
    myProject = project;
    myNodes = new HashSet<>();
    myOutEdges = new HashMap<>();
    myInEdges = new HashMap<>();

    myNodes.addAll(FileTypeIndex.getFiles(
      RubyFileType.RUBY,
      RequiresIndexExtension.getProcessedScope(project)
      )
    );

    PsiManager psiManager = PsiManager.getInstance(myProject);
    // Lookup cache shared by all require resolutions during the initial build and cleared
    // afterwards; invalidateOutEdges resolves with no cache.
    Map<String, Collection<VirtualFile>> filesToProbeCache = new HashMap<>();
    for (VirtualFile node : myNodes) {
      addEdgesFor(psiManager, node, filesToProbeCache);
    }
    filesToProbeCache.clear();
    // Released only after every node's edges exist, so readers never see a half-built graph.
    myBarrier.countDown();
  }

  @Override
  public @NotNull Collection<VirtualFile> getNodes() {
    // Waits for construction or an edge rewrite to finish; this method is not synchronized, unlike
    // getIn and getOut.
    syncData();
    return myNodes;
  }

  @Override
  public synchronized @NotNull Iterator<VirtualFile> getIn(VirtualFile n) {
    syncData();
    return myInEdges.getOrDefault(n, Collections.emptyList()).iterator();
  }

  @Override
  public synchronized @NotNull Iterator<VirtualFile> getOut(VirtualFile n) {
    syncData();
    return myOutEdges.getOrDefault(n, Collections.emptyList()).iterator();
  }

  /**
   * Re-computes the destinations of a file and replaces its out-edges if they changed.
   *
   * @param node node to invalidate out-edges for
   * @param newRequires requirements to compute the new destinations from
   * @return true if out-edges were replaced, false otherwise
   */
  public synchronized boolean invalidateOutEdges(@NotNull VirtualFile node, @NotNull List<RequireInfo> newRequires) {
    // Already holds the monitor, so this wait only matters before construction completes.
    syncData();
    if (!myNodes.contains(node)) {
      // Only files collected at construction are accepted; any other file, such as one added
      // later, throws.
      throw new IllegalArgumentException("No such node present in the graph");
    }

    PsiManager psiManager = PsiManager.getInstance(myProject);
    List<VirtualFile> newDestinations = getDestinations(psiManager, node, newRequires, null);
    List<VirtualFile> oldDestinations = myOutEdges.getOrDefault(node, Collections.emptyList());
    // List equality is order sensitive, so the same destinations in a new order still count as a
    // change and are rewritten.
    if (newDestinations.equals(oldDestinations)) {
      return false;
    }

    // invalidate old out-edges and clear corresponding in-edges
    myBarrier = new CountDownLatch(1);
    for (VirtualFile destination : oldDestinations) {
      // Each removal drops one occurrence of node, matching the one in-edge addEdge added per
      // occurrence of destination.
      myInEdges.get(destination).remove(node);
    }
    // Cleared in place, so the list still stored in myOutEdges is emptied and then refilled below.
    oldDestinations.clear();
    // add new out-edges and corresponding in-edges
    for (VirtualFile destination : newDestinations) {
      addEdge(myOutEdges, node, destination);
      addEdge(myInEdges, destination, node);
    }
    myBarrier.countDown();
    return true;
  }

  private void addEdgesFor(@NotNull PsiManager psiManager, @NotNull VirtualFile virtualFile, @Nullable Map<String, Collection<VirtualFile>>
    filesToProbeCache) {
    for (VirtualFile destination : getDestinations(psiManager, virtualFile, null, filesToProbeCache)) {
      addEdge(myOutEdges, virtualFile, destination);
      addEdge(myInEdges, destination, virtualFile);
    }
  }

  private @NotNull List<VirtualFile> getDestinations(@NotNull PsiManager psiManager,
                                                     @NotNull VirtualFile virtualFile,
                                                     @Nullable List<RequireInfo> requires,
                                                     @Nullable Map<String, Collection<VirtualFile>> filesToProbeCache) {
    // Null requires means they are computed from the file's PSI; a file whose PSI is not
    // RPsiFileBase gets no destinations.
    if (requires == null) {
      PsiFile psiFile = psiManager.findFile(virtualFile);
      if (!(psiFile instanceof RPsiFileBase)) {
        return Collections.emptyList();
      }
      requires = RFileUtil.computeRequires((RPsiFileBase)psiFile);
    }

    ArrayList<VirtualFile> result = new ArrayList<>();
    for (RequireInfo require : requires) {
      boolean isRelative = require.isRelative();
      Collection<? extends VirtualFile> files = RFileUtil.findFilesForName(
        psiManager.getProject(),
        require.getPath(),
        myLoadPath, virtualFile.getParent(),
        isRelative,
        filesToProbeCache);
      // A relative require that finds nothing is retried as a non-relative lookup against the load
      // path.
      if (isRelative && files.isEmpty()) {
        files = RFileUtil.findFilesForName(psiManager.getProject(), require.getPath(), myLoadPath, virtualFile.getParent(), false, filesToProbeCache);
      }
      // Only files of a Ruby file type become destinations, in lookup order; duplicates across
      // requires are kept.
      files.stream()
        .filter(f -> f.getFileType() instanceof AbstractRubyFileType)
        .forEachOrdered(result::add);
    }
    return result;
  }

  private static void addEdge(@NotNull Map<VirtualFile, List<VirtualFile>> map, @NotNull VirtualFile from, @NotNull VirtualFile to) {
    // Concurrent lists, because iterators returned by getIn and getOut are consumed after the lock
    // is released.
    map.computeIfAbsent(from, __ -> ContainerUtil.createConcurrentList());
    map.get(from).add(to);
  }

  private void syncData() {
    try {
      // An interrupt is swallowed and the caller proceeds without waiting.
      myBarrier.await();
    }
    catch (InterruptedException e) {
    }
  }
}
