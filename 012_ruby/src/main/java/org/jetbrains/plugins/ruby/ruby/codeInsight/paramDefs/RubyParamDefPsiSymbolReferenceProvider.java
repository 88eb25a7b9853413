/*
 * Contributes symbol references for elements that ParamDefMatcher matches to a registered call
 * argument. It does this by collecting them from every matched alternative that is a
 * RubyPsiSymbolParamDef, using the same match context for each. The lookup hints are not
 * consulted.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiExternalReferenceHost;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.model.psi.PsiSymbolReferenceHints;
import com.intellij.model.psi.PsiSymbolReferenceProvider;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefMatcher;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public final class RubyParamDefPsiSymbolReferenceProvider implements PsiSymbolReferenceProvider {
  @Override
  public @NotNull Collection<? extends @NotNull PsiSymbolReference> getReferences(@NotNull PsiExternalReferenceHost element,
                                                                                  @NotNull PsiSymbolReferenceHints hints) {
    var match = ParamDefMatcher.match(element);
    // Elements that match no parameter definition contribute no references.
    if (match == null) return Collections.emptyList();

    var context = match.getContext();

    // References from all qualifying alternatives are flattened into a single list in alternative
    // order.
    return match.getAlternatives().stream()
      .mapMulti(StreamUtil.select(RubyPsiSymbolParamDef.class))
      .flatMap(it -> it.getPsiSymbolReferences(context).stream())
      .toList();
  }

  /**
   * No extra search requests are contributed for any target, so usage search relies on other
   * providers.
   */
  @Override
  public @NotNull Collection<? extends @NotNull SearchRequest> getSearchRequests(@NotNull Project project, @NotNull Symbol target) {
    return Collections.emptyList();
  }
}
