package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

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
    return getElements(project, scope, fqn.getFullPath());
  }

  public boolean processElements(@NotNull Project project, @NotNull GlobalSearchScope scope, @NotNull FQN fqn,
                                 @NotNull Processor<? super T> processor) {
    return processElements(project, scope, fqn.getFullPath(), processor);
  }
}
