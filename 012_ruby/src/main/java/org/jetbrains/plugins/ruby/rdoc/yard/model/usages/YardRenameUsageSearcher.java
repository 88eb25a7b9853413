/*
 * Builds the rename search for a YARD target from two kinds of query: one over the symbol's
 * declarations, and one text search per reference search string, limited to comments in Ruby
 * files. Each declaration becomes a rename usage, with the declaration's own rename usage
 * preferred over a default one. Each word hit is turned back into a target through a pointer. It
 * is then matched to the YARD references in its enclosing comment that cover the hit offset and
 * resolve to one of the target's reference targets.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.model.usages;

import com.intellij.model.Pointer;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.model.psi.PsiSymbolReferenceHints;
import com.intellij.model.search.LeafOccurrence;
import com.intellij.model.search.LeafOccurrenceMapper;
import com.intellij.model.search.SearchContext;
import com.intellij.model.search.SearchService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.rename.api.PsiRenameUsage;
import com.intellij.refactoring.rename.api.RenameUsage;
import com.intellij.refactoring.rename.api.RenameUsageSearchParameters;
import com.intellij.refactoring.rename.api.RenameUsageSearcher;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Query;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.declaration.RenamablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.model.psi.declaration.SearchablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.model.psi.reference.RenamablePsiSymbolReference;
import org.jetbrains.plugins.ruby.model.psi.reference.SearchablePsiSymbolReference;
import org.jetbrains.plugins.ruby.model.rename.ReplaceReferenceTarget;
import org.jetbrains.plugins.ruby.rdoc.yard.model.psi.declaration.YardPsiSymbolDeclarationQuery;
import org.jetbrains.plugins.ruby.rdoc.yard.model.psi.reference.YardPsiSymbolReferenceProvider;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

/**
 * Searcher used for renaming {@link YardSearchRenameTarget YARD symbols}.
 * <pre>
 * &#64;option :timeout
 *                         ^
 * &#64;param timeout
 *                   ^
 * def example(timeout:); end
 *             ^
 * &#64;param [String] timeout
 *                            ^
 * &#64;param [String] output
 * </pre>
 */
public final class YardRenameUsageSearcher implements RenameUsageSearcher {

  @Override
  public @NotNull Collection<? extends Query<? extends RenameUsage>> collectSearchRequests(@NotNull final RenameUsageSearchParameters parameters) {
    // Parameters whose target is not a YARD target yield an empty request list.
    final YardSearchRenameTarget<?> renameTarget = ObjectUtils.tryCast(parameters.getTarget(), YardSearchRenameTarget.class);
    if (renameTarget == null) return Collections.emptyList();
    final Project project = parameters.getProject();
    final SearchScope searchScope = parameters.getSearchScope();
    final List<Query<? extends RenameUsage>> searchRequests = new ArrayList<>();
    // The declaration query works from the symbol's pointer, and declarations that are neither
    // renamable nor searchable map to an empty list and vanish.
    searchRequests.add(new YardPsiSymbolDeclarationQuery(project, searchScope, renameTarget.getTarget().createPointer())
                         .transforming(declaration -> {
                           // Renamable is tested first, so a declaration implementing both
                           // interfaces gets its own rename usage rather than the default wrapper.
                           if (declaration instanceof RenamablePsiSymbolDeclaration renamableDeclaration) {
                             return List.of(renamableDeclaration.getRenameUsage());
                           } else if (declaration instanceof SearchablePsiSymbolDeclaration searchableDeclaration) {
                             return List.of(PsiRenameUsage.defaultPsiRenameUsage(searchableDeclaration.getUsage()));
                           } else {
                             return Collections.emptyList();
                           }
                         }));
    // Created once and shared by every word query; the mapper dereferences it to hand a live
    // target to mapOccurrence.
    final Pointer<? extends YardSearchRenameTarget<?>> renameTargetPointer = renameTarget.createPointer();
    // One query per word, for example a macro named foo gives a single search for foo; with the
    // base class's empty default, only the declaration query is returned.
    renameTarget.getReferenceSearchStrings().stream()
      .map(word -> SearchService.getInstance()
        .searchWord(project, word)
        .inScope(searchScope)
        .inFilesWithLanguage(RubyLanguage.INSTANCE)
        .inContexts(SearchContext.inComments())
        .buildQuery(LeafOccurrenceMapper.withPointer(renameTargetPointer,
                                                     (target, occurrence) -> mapOccurrence(target, occurrence))))
      .forEach(searchRequests::add);
    return searchRequests;
  }

  private static @NotNull List<? extends RenameUsage> mapOccurrence(@NotNull final YardSearchRenameTarget<?> target,
                                                                    @NotNull final LeafOccurrence occurrence) {
    // Passing false lets the leaf itself count when it is a comment; a hit outside any comment
    // gives no usages.
    final PsiComment parent = PsiTreeUtil.getParentOfType(occurrence.getStart(), PsiComment.class, false);
    if (parent == null) return Collections.emptyList();
    // References are built for the whole comment; only those holding the occurrence are kept.
    final Collection<? extends PsiSymbolReference> references = new YardPsiSymbolReferenceProvider().getReferences(
      parent, PsiSymbolReferenceHints.referenceClassHint(SearchablePsiSymbolReference.class));
    if (references.isEmpty()) return Collections.emptyList();
    // Absolute file offset of the hit: a leaf starting at 200 with the word 7 characters into it
    // gives 207, which is then tested against each reference's absolute range.
    final int occurrenceOffset = occurrence.getStart().getTextRange().getStartOffset() + occurrence.getOffsetInStart();
    final List<ReplaceReferenceTarget> referenceTargets = target.getReferenceTargets();
    // Each reference yields at most one usage, decided by the first reference target it resolves
    // to; references not covering the offset or resolving to none return null and are dropped.
    return ContainerUtil.mapNotNull(references, reference -> {
      if (!reference.getAbsoluteRange().contains(occurrenceOffset)) return null;
      for (ReplaceReferenceTarget referenceTarget : referenceTargets) {
        if (reference.resolvesTo(referenceTarget.target())) {
          // The renamable form is given the matched target's usageTextByName; otherwise a default
          // rename usage wraps the searchable reference's usage.
          if (reference instanceof RenamablePsiSymbolReference renamableReference) {
            return renamableReference.getRenameUsage(referenceTarget.usageTextByName());
          } else if (reference instanceof SearchablePsiSymbolReference searchableReference) {
            return PsiRenameUsage.defaultPsiRenameUsage(searchableReference.getUsage());
          }
        }
      }
      return null;
    });
  }
}
