/*
 * Gathers rename usages for RSpec search and rename targets, and answers every other target type
 * with an empty list. It returns one query over the target's declarations, turning each into a
 * rename usage, plus one word-search query per reference search string across Ruby files in code
 * and string contexts. Each word hit is mapped by climbing to the enclosing string literal or
 * symbol, asking the parameter-definition reference provider for searchable references there, and
 * keeping those that resolve to one of the target's replacement targets.
 */
package org.jetbrains.plugins.ruby.testing.rspec.model.usages;

import com.intellij.model.Pointer;
import com.intellij.model.psi.PsiExternalReferenceHost;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.model.psi.PsiSymbolReferenceHints;
import com.intellij.model.search.LeafOccurrence;
import com.intellij.model.search.LeafOccurrenceMapper;
import com.intellij.model.search.SearchContext;
import com.intellij.model.search.SearchService;
import com.intellij.openapi.project.Project;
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
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyParamDefPsiSymbolReferenceProvider;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.testing.rspec.model.psi.declaration.RSpecPsiSymbolDeclarationQuery;

public final class RSpecRenameUsageSearcher implements RenameUsageSearcher {

  @Override
  public @NotNull Collection<? extends Query<? extends RenameUsage>> collectSearchRequests(@NotNull RenameUsageSearchParameters parameters) {
    RSpecSearchRenameTarget<?> target = ObjectUtils.tryCast(parameters.getTarget(), RSpecSearchRenameTarget.class);
    if (target == null) {
      return Collections.emptyList();
    }
    Project project = parameters.getProject();
    SearchScope searchScope = parameters.getSearchScope();
    List<Query<? extends RenameUsage>> searchRequests = new ArrayList<>();
    // Renamable declarations supply their own usage, merely searchable ones get a default PSI
    // rename usage, and others add nothing; the renamable check comes first so it wins when a
    // declaration is both.
    searchRequests.add(new RSpecPsiSymbolDeclarationQuery(project, searchScope, target.getTarget().createPointer())
                         .transforming((symbolDeclaration) -> {
                           if (symbolDeclaration instanceof RenamablePsiSymbolDeclaration declaration) {
                             return List.of(declaration.getRenameUsage());
                           }
                           if (symbolDeclaration instanceof SearchablePsiSymbolDeclaration declaration) {
                             return List.of(PsiRenameUsage.defaultPsiRenameUsage(declaration.getUsage()));
                           }
                           return Collections.emptyList();
                         })
    );

    // The mapper receives the target through this pointer, so each occurrence is matched against
    // the target dereferenced from it rather than the instance held here.
    Pointer<? extends RSpecSearchRenameTarget<?>> renameTarget = target.createPointer();
    // One query per search string; the base target returns none, so for such targets only
    // declarations are found.
    target.getReferenceSearchStrings().stream()
      .map(word -> SearchService.getInstance()
        .searchWord(project, word)
        .inScope(searchScope)
        .inFilesWithLanguage(RubyLanguage.INSTANCE)
        .inContexts(SearchContext.inCode(),
                    SearchContext.inStrings())
        .buildQuery(LeafOccurrenceMapper.withPointer(renameTarget, RSpecRenameUsageSearcher::mapOccurrence)))
      .forEach(searchRequests::add);

    return searchRequests;
  }

  private static @NotNull List<? extends RenameUsage> mapOccurrence(@NotNull RSpecSearchRenameTarget<?> target,
                                                                    @NotNull LeafOccurrence occurrence) {
    // A hit outside any string literal or symbol, such as a bare identifier, yields no usage.
    PsiExternalReferenceHost element =
      (PsiExternalReferenceHost)PsiTreeUtil.getParentOfType(occurrence.getStart(), RStringLiteral.class, RSymbol.class);
    if (element == null) {
      return Collections.emptyList();
    }

    var provider = new RubyParamDefPsiSymbolReferenceProvider();
    Collection<? extends PsiSymbolReference> references =
      provider.getReferences(element, PsiSymbolReferenceHints.referenceClassHint(SearchablePsiSymbolReference.class));
    if (references.isEmpty()) {
      return Collections.emptyList();
    }

    List<ReplaceReferenceTarget> referenceTargets = target.getReferenceTargets();
    // For each reference the first replacement target it resolves to decides the usage, renamable
    // references using that target's usage text; a reference matching no target maps to null and
    // is dropped by mapNotNull.
    return ContainerUtil.mapNotNull(references, (reference) -> {
      for (ReplaceReferenceTarget referenceTarget : referenceTargets) {
        if (reference.resolvesTo(referenceTarget.target())) {
          if (reference instanceof RenamablePsiSymbolReference renamable) {
            return renamable.getRenameUsage(referenceTarget.usageTextByName());
          }
          if (reference instanceof SearchablePsiSymbolReference searchable) {
            return PsiRenameUsage.defaultPsiRenameUsage(searchable.getUsage());
          }
        }
      }
      return null;
    });
  }
}
