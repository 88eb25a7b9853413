/*
 * Caches, per project, what a symbol name resolves to through the Ruby symbol name index, storing
 * pointers to the results rather than the results themselves. get first dereferences the cached
 * pointers and only queries the index when the key is missing or any pointer no longer resolves;
 * fresh results are then stored back as pointers. The whole cache is cleared on module root
 * changes, on low memory, on dispose, and whenever the per-file element type modification count
 * differs from the last stamp seen. At most 1000 keys are kept.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.intellij.model.Pointer;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.util.LowMemoryWatcher;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBusConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.cache.DumbAwareCache;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.TextResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.AttributeFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypesCore;

@Service(Service.Level.PROJECT)
public final class RubyTextResolveResultsCache implements Disposable {
  private final Project myProject;
  private final Cache<String, List<Pointer<TextResolveResult>>> myCache;
  /**
   * Modification count seen by the previous getCache call; a different count clears every entry.
   */
  private final AtomicLong myStamp = new AtomicLong();

  public RubyTextResolveResultsCache(@NotNull Project project) {
    myProject = project;
    // The Caffeine cache is bounded to 1000 keys and wrapped in DumbAwareCache for this project.
    myCache = new DumbAwareCache<>(project, Caffeine.newBuilder().maximumSize(1000).build());
    // The connection is parented to this service, so the roots listener is disconnected when the
    // service is disposed.
    MessageBusConnection connection = project.getMessageBus().connect(this);
    connection.subscribe(ModuleRootListener.TOPIC, new ModuleRootListener() {
      @Override
      public void rootsChanged(@NotNull ModuleRootEvent event) {
        myCache.invalidateAll();
      }
    });
    // Registered with this service as parent disposable, so the watcher goes away together with
    // the service.
    LowMemoryWatcher.register(() -> myCache.invalidateAll(), this);
  }

  @Override
  public void dispose() {
    invalidate();
  }

  public void invalidate() {
    myCache.invalidateAll();
  }

  /**
   * Returns the resolve results for key, never null; an empty list is returned without caching
   * when the index is not ready, so a later call tries again.
   */
  public @NotNull List<TextResolveResult> get(@NotNull String key) {
    Cache<String, List<Pointer<TextResolveResult>>> cache = getCache();
    List<Pointer<TextResolveResult>> pointers = cache.getIfPresent(key);
    if (pointers != null) {
      List<TextResolveResult> results = ContainerUtil.mapNotNull(pointers, Pointer::dereference);
      // A pointer whose target is gone dereferences to null and is dropped by mapNotNull, so the
      // sizes differ; for example 3 pointers with 2 live targets make the entry invalid and it is
      // recomputed instead of returning a partial list.
      if (results.size() == pointers.size()) {
        return results;
      }
      myCache.invalidate(key);
    }
    List<TextResolveResult> results = new ArrayList<>();
    try {
      Collection<RPsiElement> elements = ReadAction.compute(() -> {
        RubySymbolNameIndex index = RubySymbolNameIndex.getInstance();
        return index.getElements(myProject, GlobalSearchScope.allScope(myProject), key);
      });
      for (PsiElement element : elements) {
        // A field-constructor call found under a name other than its own call name is wrapped in
        // an AttributeFakePsiElement for key, so the result stands for the attribute rather than
        // for the call.
        if (element instanceof RCall && RubyCallTypesCore.isFieldConstructor((RCall)element) && !key.equals(((RCall)element).getName())) {
          results.add(new TextResolveResult(new AttributeFakePsiElement(key, (RCall)element), key));
        }
        else {
          results.add(new TextResolveResult(element, key));
        }
      }
    }
    catch (IndexNotReadyException e) {
      return Collections.emptyList();
    }
    // Pointers are stored so a later get can detect, by a failed dereference, that a stored
    // element no longer exists.
    myCache.put(key, ContainerUtil.map(results, TextResolveResult::createPointer));
    return results;
  }

  @RequiresReadLock
  private @NotNull Cache<String, List<Pointer<TextResolveResult>>> getCache() {
    // Only a soft check: without read access it reports and still continues.
    ThreadingAssertions.softAssertReadAccess();
    long stamp = RubyModificationTrackers.getPerFileElementTypeModificationTracker(myProject).getModificationCount();
    // getAndSet records the new count and compares it in one atomic step; since the stamp starts
    // at 0, the first call with a nonzero count also clears the cache.
    if (myStamp.getAndSet(stamp) != stamp) {
      invalidate();
    }
    return myCache;
  }

  public static @NotNull RubyTextResolveResultsCache getInstance(@NotNull Project project) {
    return project.getService(RubyTextResolveResultsCache.class);
  }
}
