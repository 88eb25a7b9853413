/*
 * Builds the caller side of a Ruby call hierarchy. For a method node it searches references in a
 * chosen scope and keeps only those whose element is a possible call. It marks each kept call
 * valid when the reference's multi-resolve yields a matching valid result. It then merges the
 * calls by enclosing container into one sorted child per container. The root element fixed in the
 * constructor decides whether any node can have children at all.
 */
package org.jetbrains.plugins.ruby.ruby.lang.hierarchy.call;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ui.tree.LeafState;
import com.intellij.util.Query;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RubyPolyVariantReferenceBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;

public class RubyCallerTreeStructure extends RubyCallHierarchyTreeStructureBase {
  /**
   * True only when the root element is an RMethod; both getChildren and getLeafState consult it
   * for every node, not just the root.
   */
  private final boolean myCouldHaveChildren;

  public RubyCallerTreeStructure(Project project, PsiElement element, String currentScopeType) {
    super(project, element, currentScopeType);
    myCouldHaveChildren = element instanceof RMethod;
  }

  @Override
  @NotNull
  protected List<RubyCallHierarchyElementInfo> getChildren(@NotNull RPsiElement element) {
    // A non-method root yields no callers, and getLeafState reports every node as a leaf to match.
    if (!myCouldHaveChildren) return Collections.emptyList();

    List<RubyCallHierarchyElementInfo> calls = new ArrayList<>();
    SearchScope scope;
    // The "Production" scope uses the element's own resolve scope; any other scope name goes
    // through getSearchScope, relative to the element's parent container.
    if (myScopeType.equals("Production")) {
      scope = element.getResolveScope();
    } else {
      scope = getSearchScope(myScopeType, element.getParentContainer());
    }
    Query<PsiReference> query = ReferencesSearch.search(element, scope);
    for (PsiReference reference : query.findAll()) {
      PsiElement originElement = reference.getElement();
      // Stays false for references that are not poly-variant, or when no resolve result is
      // equivalent to the searched element.
      boolean isValid = false;
      if (reference instanceof RubyPolyVariantReferenceBase) {
        ResolveResult[] results = ((RubyPolyVariantReferenceBase) reference).multiResolve(false);
        for (ResolveResult result: results) {
          // Only the first equivalent result decides validity; later matches are ignored.
          if (element.isEquivalentTo(result.getElement())) {
            isValid = result.isValidResult();
            break;
          }
        }
      }
      // References whose element is not an RPossibleCall are dropped, which makes the
      // RPossibleCall cast in the grouping below hold.
      if (originElement instanceof RPossibleCall) {
        // Each raw call counts as 1; the grouping step sums these into a per-container count.
        calls.add(new RubyCallHierarchyElementInfo(originElement, isValid, 1));
      }
    }

    // Calls are grouped by the container holding them, and each group becomes one child. For
    // example, three calls inside one method, one of them valid, become a single entry marked
    // valid with count 3. Groups are ordered by file, with elements lacking a file last, then by
    // the representative element under the reversed relative-position comparator.
    return ContainerUtil
      .groupBy(calls, info -> ((RPossibleCall)info.getPsiElement()).getParentContainer())
      .entrySet()
      .stream()
      .sorted(Comparator
                .comparing(
                  (Map.Entry<RContainer, Collection<RubyCallHierarchyElementInfo>> entry) ->
                                       PsiUtilCore.getVirtualFile(entry.getKey()),
                  Comparator.nullsLast(new VirtualFileUtil.VirtualFilesComparator())
                )
                .thenComparing(
                  (Map.Entry<RContainer, Collection<RubyCallHierarchyElementInfo>> entry) ->
                                        getMinPsiElement(entry.getValue()),
                  RubyPsiUtil.getRelativePositionComparator().reversed()
                )
      )
      .map(entry -> new RubyCallHierarchyElementInfo(
              getMinPsiElement(entry.getValue()),
              ContainerUtil.exists(entry.getValue(), info -> info.isValidResult()),
              entry.getValue().size()))
      .collect(Collectors.toList());
  }

  @Override
  @NotNull
  public LeafState getLeafState(@NotNull Object element) {
    // Matches the empty result of getChildren, so the tree shows no expand arrow for non-method
    // roots.
    if (!myCouldHaveChildren) return LeafState.ALWAYS;
    else return super.getLeafState(element);
  }

  @Override
  protected boolean isCaller() {
    return true;
  }

  @NotNull
  private static PsiElement getMinPsiElement(@NotNull Collection<RubyCallHierarchyElementInfo> entry) {
    // Returns the element that the relative-position comparator ranks highest. The exception is
    // unreachable from getChildren, because every group it builds holds at least one call.
    return entry.stream()
      .max((x,y) -> RubyPsiUtil.getRelativePositionComparator().compare(x.getPsiElement(), y.getPsiElement()))
      .orElseThrow(IllegalStateException::new)
      .getPsiElement();
  }
}
