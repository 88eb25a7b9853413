/*
 * Finds usages of RSpec search and rename targets in two ways: declarations of the target, mapped
 * to their usages, and word hits for the target's reference strings in Ruby files, each checked
 * against parameter-definition references. collectSearchRequests only builds the queries. The
 * search framework runs them later, calling mapOccurrence once for each word hit with the target
 * restored from a pointer. Any other kind of target yields an empty request list.
 */
package org.jetbrains.plugins.ruby.testing.rspec.model.usages;

import com.intellij.find.usages.api.Usage;
import com.intellij.find.usages.api.UsageSearchParameters;
import com.intellij.find.usages.api.UsageSearcher;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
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
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyParamDefPsiSymbolReferenceProvider;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.testing.rspec.model.psi.declaration.RSpecPsiSymbolDeclarationQuery;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public final class RSpecUsageSearcher implements UsageSearcher {
    @Override
    public @NotNull Collection<? extends Query<? extends Usage>> collectSearchRequests(@NotNull UsageSearchParameters parameters) {
        // tryCast gives null for any target that is not an RSpecSearchRenameTarget, so this
        // searcher adds nothing and other searchers handle such targets.
        RSpecSearchRenameTarget<?> searchTarget = ObjectUtils.tryCast(parameters.getTarget(), RSpecSearchRenameTarget.class);
        if (searchTarget == null) return Collections.emptyList();

        Project project = parameters.getProject();
        SearchScope searchScope = parameters.getSearchScope();
        List<Query<? extends Usage>> searchRequests = new ArrayList<>();

        // Collect declarations of the target
        Query<? extends Usage> declarationQuery = new RSpecPsiSymbolDeclarationQuery(project, searchScope, searchTarget.getTarget().createPointer())
                .filtering(declaration -> declaration instanceof SearchablePsiSymbolDeclaration)
                .mapping(declaration -> ((SearchablePsiSymbolDeclaration) declaration).getUsage());
        // Declarations come only from the declaration query, filtered to searchable declarations,
        // so this query is always the first element of the returned list.
        searchRequests.add(declarationQuery);

        // Collect occurrences of key names in literals
        Pointer<? extends RSpecSearchRenameTarget<?>> searchTargetPointer = searchTarget.createPointer();
        // Each reference search string adds one word query; with no search strings the list holds
        // only the declaration query.
        searchTarget.getReferenceSearchStrings().stream()
                .map(word -> {
                    SearchService searchService = SearchService.getInstance();
                    return searchService.searchWord(project, word)
                            .inScope(searchScope)
                            .inFilesWithLanguage(RubyLanguage.INSTANCE)
                            .inContexts(SearchContext.inCode(), SearchContext.inStrings())
                            .buildQuery(LeafOccurrenceMapper.withPointer(searchTargetPointer, RSpecUsageSearcher::mapOccurrence));
                })
                .forEach(searchRequests::add);
        return searchRequests;
    }

    private static @NotNull List<? extends Usage> mapOccurrence(@NotNull RSpecSearchRenameTarget<?> target, @NotNull LeafOccurrence occurrence) {
        // Climbs from the hit's first leaf to the nearest enclosing string literal or symbol; a
        // hit with no such parent, such as a bare identifier, gives no usage.
        PsiExternalReferenceHost referenceHost = PsiTreeUtil.getParentOfType(occurrence.getStart(), RStringLiteral.class, RSymbol.class);
        if (referenceHost == null) return Collections.emptyList();
        // The hint asks the provider only for SearchablePsiSymbolReference instances, because only
        // those can supply a Usage below.
        Collection<? extends PsiSymbolReference> references = new RubyParamDefPsiSymbolReferenceProvider()
                .getReferences(referenceHost, PsiSymbolReferenceHints.referenceClassHint(SearchablePsiSymbolReference.class));
        if (references.isEmpty()) return Collections.emptyList();
        // The target's reference targets are unwrapped to plain symbols; a reference counts if it
        // resolves to any one of them.
        List<? extends Symbol> targets = ContainerUtil.map(target.getReferenceTargets(), ReplaceReferenceTarget::target);
        return references.stream()
                .mapMulti(StreamUtil.select(SearchablePsiSymbolReference.class))
                .filter(ref -> ContainerUtil.exists(targets, ref::resolvesTo))
                .map(SearchablePsiSymbolReference::getUsage)
                .toList();
    }
}
