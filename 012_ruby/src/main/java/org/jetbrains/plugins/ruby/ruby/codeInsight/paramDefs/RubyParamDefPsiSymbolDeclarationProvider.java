/*
 * Supplies PSI symbol declarations for elements that ParamDefMatcher recognises as arguments of a
 * registered call. getAllDeclarations gathers declarations from every matched alternative that is
 * a RubyPsiSymbolParamDef, and getDeclarations narrows them by offset.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.model.psi.PsiSymbolDeclarationProvider;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefMatcher;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public final class RubyParamDefPsiSymbolDeclarationProvider implements PsiSymbolDeclarationProvider {
  @Override
  public @NotNull Collection<? extends @NotNull PsiSymbolDeclaration> getDeclarations(@NotNull PsiElement element, int offsetInElement) {
    // A negative offset keeps every declaration; otherwise only those whose range covers the
    // offset are kept.
    return ContainerUtil.filter(getAllDeclarations(element), it ->
      offsetInElement < 0 || it.getRangeInDeclaringElement().containsOffset(offsetInElement)
    );
  }

  public static @NotNull Collection<? extends PsiSymbolDeclaration> getAllDeclarations(@NotNull final PsiElement element) {
    var match = ParamDefMatcher.match(element);
    if (match == null) return Collections.emptyList();

    var context = match.getContext();
    // Alternatives of any other kind are dropped by the select step, so a match with no
    // symbol-aware alternative yields an empty list.
    return match.getAlternatives()
      .stream()
      .mapMulti(StreamUtil.select(RubyPsiSymbolParamDef.class))
      .flatMap(it -> it.getPsiSymbolDeclarations(context).stream())
      .toList();
  }
}
