package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

/**
 * Extends references search so that searching from a let definition finds usages of its name. It
 * locates the let call for the element, takes its single declared name, and asks the search
 * optimizer to word-search that name within the effective scope. Each occurrence is filtered by
 * RSpecLetRequestResultProcessor.
 */
public final class RSpecLetSearcher extends QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters> {

  public RSpecLetSearcher() {
    // Passing true makes QueryExecutorBase run processQuery inside a read action, which PSI access
    // here needs.
    super(true);
  }

  @Override
  public void processQuery(final @NotNull ReferencesSearch.SearchParameters params, @NotNull Processor<? super PsiReference> consumer) {
    PsiElement element = params.getElementToSearch();

    if (!(element instanceof RPsiElement)) {
      return;
    }

    RCall call = RSpecUtil.findLetCall(element);
    if (call == null) {
      return;
    }

    // The name is null when the let call records zero or several names; StringUtil.isEmpty below
    // rejects both null and an empty name.
    String name = ContainerUtil.getOnlyItem((Collection<String>)call.getData(RSpecCallTypeProvider.LET_CALL));

    if (StringUtil.isEmpty(name)) {
      return;
    }

    final SearchScope searchScope = params.getEffectiveSearchScope();
    // String occurrences are also scanned, but the processor discards any occurrence that is not
    // an RIdentifier.
    final short searchContext = UsageSearchContext.IN_CODE | UsageSearchContext.IN_STRINGS;
    final RSpecLetRequestResultProcessor processor = new RSpecLetRequestResultProcessor(name);
    // The request is case-sensitive and targets the let call; the optimizer runs the word search
    // later and feeds each occurrence to the processor.
    params.getOptimizer().
      searchWord(name, searchScope, searchContext, true, call, processor);
  }
}
