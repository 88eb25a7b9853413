/*
 * Answers which files a given file reaches in a condensed graph whose nodes are chunks of files.
 * The constructor maps each file to the chunk containing it and then opens a one-shot latch that
 * getAnswer waits on. getAnswer finds the chunk of the file and walks its out-edges depth-first,
 * visiting each reachable chunk once. Files are collected in post-order: chunks reached later come
 * before the chunks that reach them, and the starting chunk's files come last.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.graph;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWithId;
import com.intellij.util.Chunk;
import com.intellij.util.graph.Graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CondensedRequirementGraph {
  @NotNull
  private final Graph<Chunk<VirtualFile>> myCondensedGraph;
  @NotNull
  private final Map<VirtualFile, Chunk<VirtualFile>> myFileToChunk;
  @NotNull
  private final CountDownLatch myBarrier;

  public CondensedRequirementGraph(@NotNull Graph<Chunk<VirtualFile>> condensedGraph) {
    // Opened only at the end of construction, after the file-to-chunk map is complete.
    myBarrier = new CountDownLatch(1);
    myCondensedGraph = condensedGraph;
    myFileToChunk = new HashMap<>();
    for (Chunk<VirtualFile> vertex : condensedGraph.getNodes()) {
      for (VirtualFile element : vertex.getNodes()) {
        myFileToChunk.put(element, vertex);
      }
    }
    myBarrier.countDown();
  }

  public @NotNull Collection<VirtualFile> getAnswer(@Nullable VirtualFile key) {
    // Null and files that are not VirtualFileWithId get an empty answer without waiting on the
    // latch.
    if (!(key instanceof VirtualFileWithId)) {
      return Collections.emptyList();
    }
    try {
      // An interrupt is swallowed and the lookup proceeds anyway.
      myBarrier.await();
    }
    catch (InterruptedException e) {
    }
    Chunk<VirtualFile> chunk = myFileToChunk.get(key);
    if (chunk == null) {
      return Collections.emptyList();
    }
    return getAnswer(chunk, new HashSet<>(), new ArrayList<>());
  }

  /**
   * Recursive depth-first walk that appends into and returns the shared result list.
   */
  private @NotNull List<VirtualFile> getAnswer(@NotNull Chunk<VirtualFile> chunk,
                                               @NotNull Set<VirtualFile> visitedChunkRepresentatives,
                                               @NotNull List<VirtualFile> mutableResultContainer) {
    // A chunk is identified by its first file; the visited set holds these representatives, and
    // marking happens before recursing so cycles between chunks terminate.
    VirtualFile chunkRepresentative = chunk.getNodes().iterator().next();
    visitedChunkRepresentatives.add(chunkRepresentative);
    myCondensedGraph.getOut(chunk).forEachRemaining(nextChunk -> {
      VirtualFile nextRepresentative = nextChunk.getNodes().iterator().next();
      if (!visitedChunkRepresentatives.contains(nextRepresentative)) {
        getAnswer(nextChunk, visitedChunkRepresentatives, mutableResultContainer);
      }
    });

    // Files are added after all successors, so for chunks A -> B -> C the result is C's files,
    // then B's, then A's.
    mutableResultContainer.addAll(chunk.getNodes());
    return mutableResultContainer;
  }
}
