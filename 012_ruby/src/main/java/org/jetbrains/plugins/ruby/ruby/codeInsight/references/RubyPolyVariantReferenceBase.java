/*
 * Base for Ruby references that can resolve to several elements. Subclasses compute raw results in
 * multiResolveInner. multiResolve passes them through one shared resolver that sorts them before
 * they are returned. Outside dumb mode, results are stored in the project's ResolveCache. In dumb
 * mode they are recomputed on every call. resolve() and isReferenceTo delegate to ResolveUtil.
 * Every reference is soft and never binds to another element.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolContainerUtil;

public abstract class RubyPolyVariantReferenceBase implements PsiPolyVariantReference, PsiReferenceWithCompletion {
  /**
   * A single resolver is shared by all references; it holds no state and only forwards to the
   * reference being resolved.
   */
  private static final MyResolver RESOLVER = new MyResolver();

  @NotNull
  protected abstract Project getProject();

  protected abstract ResolveResult @NotNull [] multiResolveInner(final boolean incompleteCode);

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    return ResolveUtil.isReferenceTo(this, element);
  }

  /*
  * If true reference will never be highlighted as unresolved
  *
  */
  @Override
  public boolean isSoft() {
    return true;
  }

  @Override
  public PsiElement resolve() {
    return ResolveUtil.resolvePsiMultiReference(this);
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    return null; //no bindings
  }

  @Override
  public final ResolveResult @NotNull [] multiResolve(final boolean incompleteCode) {
    // While indexes are being built, results are computed fresh on each call and are not stored in
    // the cache.
    if (DumbService.isDumb(getProject())) {
      return RESOLVER.resolve(this, incompleteCode);
    }
    else {
      // The cache is keyed by the reference object, so subclasses' equals and hashCode decide when
      // cached results are shared.
      return ResolveCache.getInstance(getProject()).resolveWithCaching(this, RESOLVER, false, incompleteCode);
    }
  }

  protected ResolveResult @NotNull [] sortResolveResults(ResolveResult @NotNull [] results) {
    // With zero or one result there is nothing to order, and the same array is returned.
    if (results.length <= 1) return results;
    List<ResolveResult> list = Arrays.asList(results);
    final FQN fqn;

    FQN foundFqn = null;
    // Only the first result whose element carries a fully qualified name decides which ordering
    // strategy is used.
    for (ResolveResult resolveResult : results) {
      PsiElement element = resolveResult.getElement();
      if (element instanceof RElementWithFQN) {
        foundFqn = ((RElementWithFQN)element).getFQNWithNesting();
        break;
      }
    }
    fqn = foundFqn;

    // A capitalized short name, such as Foo, marks a constant-like target; in that case main
    // declarations are moved to the front instead of ordering by file.
    if (fqn != null && StringUtil.isCapitalized(fqn.getShortName())) {
      return SymbolContainerUtil.siftUpMainDeclarations(fqn, list, ResolveResult::getElement).
        toArray(ResolveResult.EMPTY_ARRAY);
    }

    GlobalSearchScope scope = GlobalSearchScope.projectScope(getProject());

    // Priorities are -2 for elements in project files, -1 for elements in other files and 0 for
    // elements without a file; for example, results [library, no file, project] sort to [project,
    // library, no file].
    Object2IntMap<ResolveResult> resolveResultsPriorities = new Object2IntOpenHashMap<>(results.length);
    for (ResolveResult resolveResult : results) {
      VirtualFile file = PsiUtilCore.getVirtualFile(resolveResult.getElement());
      if (file != null) {
        resolveResultsPriorities.put(resolveResult, scope.contains(file) ? -2 : -1);
      } else {
        resolveResultsPriorities.put(resolveResult, 0);
      }
    }

    // The sort is stable, so results with equal priority keep their original order; because the
    // list is backed by the input array, that array is reordered too.
    list.sort(Comparator.comparingInt(resolveResult -> resolveResultsPriorities.getOrDefault(resolveResult, 0)));

    return list.toArray(ResolveResult.EMPTY_ARRAY);
  }

  private static class MyResolver implements ResolveCache.PolyVariantResolver<RubyPolyVariantReferenceBase> {
    @Override
    public ResolveResult @NotNull [] resolve(@NotNull RubyPolyVariantReferenceBase ref, boolean incompleteCode) {
      // Results are always sorted after the subclass computes them, whether or not the cache is
      // used.
      return ref.sortResolveResults(ref.multiResolveInner(incompleteCode));
    }
  }
}
