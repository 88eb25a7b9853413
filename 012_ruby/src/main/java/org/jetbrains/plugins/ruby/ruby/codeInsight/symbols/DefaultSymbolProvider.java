/*
 * Finds the call elements that the dynamic-methods index records for a given FQN, and lets each
 * call's own call type pass the symbol on to the processor. The index read runs inside a read
 * action. A false result from any call type stops the loop and is returned, which keeps the
 * provider contract that true means continue.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyDynamicMethodsDeclarationsIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * {@link RubySymbolProvider} for common cases
 */
public final class DefaultSymbolProvider implements RubySymbolProvider {
  @Override
  public boolean processDynamicSymbols(
      @NotNull Symbol symbol,
      @Nullable RPsiElement element,
      @NotNull FQN fqn,
      @NotNull SymbolPsiProcessor processor,
      @Nullable PsiElement context
  ) {
    final Project project = symbol.getProject();
    // Without a context element, the search falls back to project scope, so library roots outside
    // the project are not searched in that case.
    final GlobalSearchScope scope = context != null ? context.getResolveScope() : GlobalSearchScope.projectScope(project);

    final Collection<RPsiElement> dynamicMethods =
        ReadAction.compute(() -> RubyDynamicMethodsDeclarationsIndex.getInstance().getElements(project, scope, fqn));
    // Only index entries that are calls get processed; other element kinds are skipped.
    for (RCall callElement : ContainerUtil.filterIsInstance(dynamicMethods, RCall.class)) {
      // Returning false here passes the stop request up to the caller without visiting the
      // remaining calls.
      if (!callElement.getCallType().process(processor, symbol, callElement, context)) {
        return false;
      }
    }

    return true;
  }
}
