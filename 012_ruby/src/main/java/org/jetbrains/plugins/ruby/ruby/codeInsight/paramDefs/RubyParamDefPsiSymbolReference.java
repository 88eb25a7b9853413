/*
 * Serves as the base for references that param-def arguments of a call create. It keeps the
 * project, the call, the argument element and that element's resolve scope. Subclasses supply
 * resolveReferenceImpl, and the final resolveReference wraps it in ResolveCache.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.psi.search.SearchScope;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public abstract class RubyParamDefPsiSymbolReference implements PsiSymbolReference {
  protected final Project myProject;
  protected final SearchScope mySearchScope;
  protected final RCall myCall;
  protected final PsiElement myElement;

  protected RubyParamDefPsiSymbolReference(@NotNull Project project, @NotNull RCall call, @NotNull PsiElement element) {
    myProject = project;
    // The scope is captured once at construction from the argument element, so subclasses search
    // within it.
    mySearchScope = element.getResolveScope();
    myCall = call;
    myElement = element;
  }

  @Override
  public @NotNull PsiElement getElement() {
    return myElement;
  }

  @Override
  public @NotNull TextRange getRangeInElement() {
    // Covers the element's content range rather than its whole text, which also limits what
    // getText returns.
    return RubyPsiUtil.getContentTextRangeInElement(myElement);
  }

  @Override
  public final @NotNull Collection<? extends Symbol> resolveReference() {
    // In dumb mode the result is computed directly on each call; otherwise it is cached per
    // reference through ResolveCache with the incomplete-code flag off.
    return DumbService.isDumb(myProject) ? resolveReferenceImpl()
                                         : ResolveCache.getInstance(myProject)
                                           .resolveWithCaching(this, false, reference -> resolveReferenceImpl());
  }

  /**
   * Returns the element's text restricted to getRangeInElement.
   */
  protected @NotNull String getText() {
    return PsiSymbolReference.getReferenceText(this);
  }

  protected abstract @NotNull Collection<? extends Symbol> resolveReferenceImpl();
}
