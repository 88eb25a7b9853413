/*
 * Builds Find Usages queries for a YARD target, following the same two-part plan as the rename
 * searcher but producing plain usages. A declaration query keeps only searchable declarations and
 * maps each to its usage, and each reference search string drives a word search in Ruby comments.
 * Every word hit is mapped to the searchable references in its enclosing comment that cover the
 * hit offset and resolve to any of the target's reference symbols.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.model.usages;

import com.intellij.find.usages.api.Usage;
import com.intellij.find.usages.api.UsageSearchParameters;
import com.intellij.find.usages.api.UsageSearcher;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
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
import com.intellij.util.ObjectUtils;
import com.intellij.util.Query;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.declaration.SearchablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.model.psi.reference.SearchablePsiSymbolReference;
import org.jetbrains.plugins.ruby.model.rename.ReplaceReferenceTarget;
import org.jetbrains.plugins.ruby.rdoc.yard.model.psi.declaration.YardPsiSymbolDeclarationQuery;
import org.jetbrains.plugins.ruby.rdoc.yard.model.psi.reference.YardPsiSymbolReferenceProvider;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.util.StreamUtil;

/**
 * Searcher used for "Find Usages" action over {@link YardSearchRenameTarget YARD symbols}.
 */
public final class YardUsageSearcher implements UsageSearcher {

  @Override
  public @NotNull Collection<? extends Query<? extends Usage>> collectSearchRequests(@NotNull final UsageSearchParameters parameters) {
    // A target that is not a YARD target produces no requests.
    final YardSearchRenameTarget<?> searchTarget = ObjectUtils.tryCast(parameters.getTarget(), YardSearchRenameTarget.class);
    if (searchTarget == null) return Collections.emptyList();
    final Project project = parameters.getProject();
    final SearchScope searchScope = parameters.getSearchScope();
    final List<Query<? extends Usage>> searchRequests = new ArrayList<>();
    // Filtering before mapping guarantees the cast in the mapping step succeeds; declarations of
    // other kinds are left out.
    searchRequests.add(new YardPsiSymbolDeclarationQuery(project, searchScope, searchTarget.getTarget().createPointer())
                         .filtering(declaration -> declaration instanceof SearchablePsiSymbolDeclaration)
                         .mapping(declaration -> ((SearchablePsiSymbolDeclaration)declaration).getUsage()));
    // Shared by all word queries; each hit is mapped against the target restored from this
    // pointer.
    final Pointer<? extends YardSearchRenameTarget<?>> searchTargetPointer = searchTarget.createPointer();
    searchTarget.getReferenceSearchStrings().stream()
      .map(word -> SearchService.getInstance()
        .searchWord(project, word)
        .inScope(searchScope)
        .inFilesWithLanguage(RubyLanguage.INSTANCE)
        .inContexts(SearchContext.inComments())
        .buildQuery(LeafOccurrenceMapper.withPointer(searchTargetPointer,
                                                     (target, occurrence) -> mapOccurrence(target, occurrence))))
      .forEach(searchRequests::add);
    return searchRequests;
  }

  private static @NotNull List<? extends Usage> mapOccurrence(@NotNull final YardSearchRenameTarget<?> target,
                                                              @NotNull final LeafOccurrence occurrence) {
    // With strict set to false the leaf itself may be the comment; hits outside comments produce
    // nothing.
    final PsiComment parent = PsiTreeUtil.getParentOfType(occurrence.getStart(), PsiComment.class, false);
    if (parent == null) return Collections.emptyList();
    // The provider builds references for the whole comment, with a hint asking for searchable
    // references; those not holding the hit are filtered out below.
    final Collection<? extends PsiSymbolReference> references = new YardPsiSymbolReferenceProvider().getReferences(
      parent, PsiSymbolReferenceHints.referenceClassHint(SearchablePsiSymbolReference.class));
    if (references.isEmpty()) return Collections.emptyList();
    // Absolute offset of the hit, e.g. a leaf starting at 120 with the word 4 characters in gives
    // 124.
    final int occurrenceOffset = occurrence.getStart().getTextRange().getStartOffset() + occurrence.getOffsetInStart();
    // Only the symbols are needed here; the usage text paired with each one is not used for Find
    // Usages.
    final List<? extends Symbol> targets = ContainerUtil.map(target.getReferenceTargets(), ReplaceReferenceTarget::target);
    // The mapMulti step narrows the stream to SearchablePsiSymbolReference, the type getUsage is
    // called on. A reference is kept if it covers the offset and resolves to any target symbol,
    // and each kept reference yields one usage.
    return references.stream()
      .mapMulti(StreamUtil.select(SearchablePsiSymbolReference.class))
      .filter(reference -> reference.getAbsoluteRange().contains(occurrenceOffset))
      .filter(reference -> ContainerUtil.exists(targets, targetSymbol -> reference.resolvesTo(targetSymbol)))
      .map(SearchablePsiSymbolReference::getUsage)
      .toList();
  }
}
