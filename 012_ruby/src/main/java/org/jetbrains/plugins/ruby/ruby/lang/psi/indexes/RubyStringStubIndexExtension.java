package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/**
 * A Ruby stub index keyed by strings; it holds elements of one PSI class.
 */
public abstract class RubyStringStubIndexExtension<T extends PsiElement> extends StringStubIndexExtension<T> {
  /**
   * Elements read back from the index are expected to be of this class.
   */
  protected abstract Class<T> getPsiClass();

  @NotNull
  public Collection<T> getElements(@NotNull Project project, @NotNull GlobalSearchScope scope, @NotNull String key) {
    return StubIndex.getElements(getKey(), key, project, scope, getPsiClass());
  }

  /** The elements of the key in the scope; a scope that is not global is looked up in the whole project, then filtered. */
  @NotNull
  public Collection<T> getElements(@NotNull Project project, @NotNull SearchScope scope, @NotNull String key) {
    if (scope instanceof GlobalSearchScope globalScope) return getElements(project, globalScope, key);
    // A scope that is not global costs a lookup over the whole project. Elements with no virtual
    // file are dropped, since no scope can contain them.
    return ContainerUtil.filter(getElements(project, GlobalSearchScope.allScope(project), key),
                                element -> PsiUtilCore.getVirtualFile(element) != null &&
                                           scope.contains(PsiUtilCore.getVirtualFile(element)));
  }

  public boolean processElements(@NotNull Project project, @NotNull GlobalSearchScope scope, @NotNull String key,
                                 @NotNull Processor<? super T> processor) {
    // False when the processor stopped early.
    return StubIndex.getInstance().processElements(getKey(), key, project, scope, getPsiClass(), processor);
  }

  /** The elements of the key in any search scope, through the global scope over the same files. */
  public boolean processElements(@NotNull Project project, @NotNull com.intellij.psi.search.SearchScope scope, @NotNull String key,
                                 @NotNull Processor<? super T> processor) {
    // Converts the scope first, so both overloads search the same files.
    return processElements(project, com.intellij.psi.search.GlobalSearchScopeUtil.toGlobalSearchScope(scope, project), key, processor);
  }

  /** The first element of the key, or null. */
  @Nullable
  public T findElement(@NotNull Project project, @NotNull GlobalSearchScope scope, @NotNull String key) {
    return findElement(project, scope, key, element -> true);
  }

  /** The first element of the key the condition accepts, or null; a condition that tests for a subtype gives that type. */
  @Nullable
  @SuppressWarnings("unchecked")
  public <R extends T> R findElement(@NotNull Project project, @NotNull GlobalSearchScope scope, @NotNull String key,
                                     @NotNull Predicate<? super T> condition) {
    // Holds at most one element: returning false from the processor ends the walk at the first
    // element the condition accepts.
    List<T> found = new ArrayList<>(1);
    processElements(project, scope, key, element -> {
      if (!condition.test(element)) return true;
      found.add(element);
      return false;
    });
    // Unchecked cast: the condition must ensure the element is an R, or the caller's assignment
    // throws ClassCastException.
    return found.isEmpty() ? null : (R)found.get(0);
  }

  public boolean containsElements(@NotNull Project project, @NotNull GlobalSearchScope scope, @NotNull String key) {
    // Stops at the first element, so a key with many elements costs no more than one with a single
    // element.
    return findElement(project, scope, key) != null;
  }

  /** Every key of the index, whether or not it has elements in a given scope. */
  @NotNull
  public Collection<String> getAllKeys(@NotNull Project project) {
    return StubIndex.getInstance().getAllKeys(getKey(), project);
  }

  /** The keys that have elements in the scope. */
  @NotNull
  public List<String> getAllValidKeys(@NotNull Project project, @NotNull GlobalSearchScope scope) {
    List<String> result = new ArrayList<>();
    for (String key : getAllKeys(project)) {
      // Runs one lookup per key, so the cost grows with the number of keys in the whole index.
      if (containsElements(project, scope, key)) result.add(key);
    }
    return result;
  }

  /** The keys that have elements in any search scope. */
  @NotNull
  public java.util.SequencedSet<String> getAllValidKeys(@NotNull Project project, @NotNull com.intellij.psi.search.SearchScope scope) {
    // Keeps the order in which getAllKeys gives the keys.
    return new java.util.LinkedHashSet<>(getAllValidKeys(project, com.intellij.psi.search.GlobalSearchScopeUtil.toGlobalSearchScope(scope, project)));
  }

  public boolean containsElements(@NotNull Project project, @NotNull com.intellij.psi.search.SearchScope scope, @NotNull String key) {
    return containsElements(project, com.intellij.psi.search.GlobalSearchScopeUtil.toGlobalSearchScope(scope, project), key);
  }

  public boolean processAllKeys(@NotNull Project project, @NotNull Processor<? super String> processor) {
    // Visits every key regardless of scope, as getAllKeys does; false when the processor stopped.
    return StubIndex.getInstance().processAllKeys(getKey(), project, processor);
  }

  /** The first element of the key in any search scope, or null. */
  @Nullable
  public T findElement(@NotNull Project project, @NotNull com.intellij.psi.search.SearchScope scope, @NotNull String key) {
    return findElement(project, scope, key, element -> true);
  }

  /** The first element of the key in any search scope the condition accepts, or null. */
  @Nullable
  public <R extends T> R findElement(@NotNull Project project, @NotNull com.intellij.psi.search.SearchScope scope, @NotNull String key,
                                     @NotNull Predicate<? super T> condition) {
    if (scope instanceof GlobalSearchScope globalScope) return findElement(project, globalScope, key, condition);
    // Filters by containing file, and tests the scope before the condition, so the condition only
    // sees elements inside the scope.
    return findElement(project, GlobalSearchScope.allScope(project), key, element -> {
      com.intellij.psi.PsiFile file = element.getContainingFile();
      return file != null && scope.contains(file.getVirtualFile()) && condition.test(element);
    });
  }
}
