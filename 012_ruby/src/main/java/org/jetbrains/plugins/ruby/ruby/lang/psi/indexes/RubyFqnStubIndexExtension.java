package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import java.util.List;
import java.util.ArrayList;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.search.SearchScope;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

import java.util.Collection;

/**
 * A Ruby stub index keyed by qualified names (their full path, {@code A::B}); it holds elements of one PSI class.
 */
public abstract class RubyFqnStubIndexExtension<T extends PsiElement> extends RubyStringStubIndexExtension<T> {
  @NotNull
  public Collection<T> getElements(@NotNull Project project, @NotNull GlobalSearchScope scope, @NotNull FQN fqn) {
    // Names are stored under their full path, so every lookup converts the FQN the same way.
    return getElements(project, scope, fqn.getFullPath());
  }

  public boolean processElements(@NotNull Project project, @NotNull GlobalSearchScope scope, @NotNull FQN fqn,
                                 @NotNull Processor<? super T> processor) {
    return processElements(project, scope, fqn.getFullPath(), processor);
  }

  public boolean processElements(@NotNull Project project, @NotNull SearchScope scope, @NotNull FQN fqn,
                                 @NotNull Processor<? super T> processor) {
    return processElements(project, scope, fqn.getFullPath(), processor);
  }

  /** The elements of the name in any search scope: a scope that is not global narrows the project's elements by file. */
  @NotNull
  public Collection<T> getElements(@NotNull Project project, @NotNull SearchScope scope, @NotNull FQN fqn) {
    // The pattern variable's static type picks the GlobalSearchScope overload, so this call does
    // not recurse.
    if (scope instanceof GlobalSearchScope globalScope) return getElements(project, globalScope, fqn);
    List<T> result = new ArrayList<>();
    // Otherwise every element of the name in the project is read and kept only where the scope
    // holds its file, which costs a project-wide lookup.
    for (T element : getElements(project, GlobalSearchScope.allScope(project), fqn)) {
      if (scope.contains(PsiUtilCore.getVirtualFile(element))) result.add(element);
    }
    return result;
  }

  /** The first element of the name in any search scope, or null. */
  public <R extends T> R findElement(@NotNull Project project, @NotNull SearchScope scope, @NotNull FQN fqn) {
    // The filter accepts any element, so the first one found is returned.
    return findElement(project, scope, fqn.getFullPath(), element -> true);
  }
}
