/*
 * Offers Ruby class, module and constant symbols as completion items for one qualified-name
 * reference. addCompletionVariants wraps the result set with a qualified-name prefix matcher, the
 * default sorter and a size limit. addCompletionVariantsImpl then walks an ordered list of symbol
 * locations and streams each symbol kind within that location's scope into
 * processCompletionCandidate, which filters the candidate, sets its priority and insert handler,
 * and adds it. One set of FQNs is shared across every location and kind, so only the first symbol
 * seen for a name gets through, and the location order and the class, module, constant order
 * decide which symbol stands for a name.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName;

import com.intellij.analysis.AnalysisBundle;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionService;
import com.intellij.codeInsight.completion.CompletionSorter;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ProcessingContext;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.completion.LimitedResultSet;
import org.jetbrains.plugins.ruby.model.completion.SymbolLookupElementLocation;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyCodeInsightSettings;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyQualifiedNameSymbol;
import org.jetbrains.plugins.ruby.ruby.model.completion.RubyCompletableSymbolService;
import org.jetbrains.plugins.ruby.ruby.model.completion.RubyCompletionScopeModifier;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyConstantSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubySingletonSymbol;
import org.jetbrains.plugins.ruby.ruby.model.psi.reference.RubyQualifiedNameSymbolReference;

public class RubyCompletableQualifiedNameWrapper {
    protected final @NotNull Project myProject;
    protected final @NotNull SearchScope myResolveScope;
    protected final @NotNull PsiElement myElement;
    protected final @NotNull FQN myContainerFqn;
    protected final @NotNull String myCompletionPrefix;
    /**
     * Only narrows the search in fuzzy mode; there an empty set yields no variants at all.
     */
    protected final @NotNull EnumSet<RubyQualifiedNameCompletionTarget> myCompletionTargets;
    protected final boolean myIsFuzzySearch;
    /**
     * True when the prefix holds more than leading colons: "Foo" and "::Fo" give true, "" and "::"
     * give false.
     */
    protected final boolean myIsGeneralCompletion;
    /**
     * Filled as candidates are seen, including rejected ones, so each FQN is considered once per
     * wrapper instance.
     */
    protected final @NotNull Set<FQN> myProcessedFqns = new HashSet<>();

    RubyCompletableQualifiedNameWrapper(@NotNull RubyQualifiedNameSymbolReference reference) {
        this.myProject = reference.getElement().getProject();
        this.myResolveScope = reference.getElement().getResolveScope();
        this.myElement = reference.getElement();
        this.myContainerFqn = reference.getContainerFqn();
        // Keeps only the text before the last dummy identifier the platform inserts at the caret,
        // so Foo::Ba followed by the dummy gives the prefix Foo::Ba.
        this.myCompletionPrefix = StringUtil.substringBeforeLast(reference.getQualifiedName(), CompletionUtil.DUMMY_IDENTIFIER_TRIMMED);
        this.myCompletionTargets = EnumSet.copyOf(reference.getCompletionTargets());
        this.myIsFuzzySearch = RubyCodeInsightSettings.getInstance().isFuzzySearchCompletionMode();
        this.myIsGeneralCompletion = !StringUtil.trimLeading(this.myCompletionPrefix, ':').isEmpty();
    }

    /**
     * Takes completionPrefix as given, with no dummy identifier stripped, and copies the targets
     * into a fresh EnumSet.
     */
    public RubyCompletableQualifiedNameWrapper(
            @NotNull Project project,
            @NotNull SearchScope resolveScope,
            @NotNull PsiElement element,
            @NotNull FQN containerFqn,
            @NotNull String completionPrefix,
            @NotNull Set<RubyQualifiedNameCompletionTarget> completionTargets
    ) {
        this.myProject = project;
        this.myResolveScope = resolveScope;
        this.myElement = element;
        this.myContainerFqn = containerFqn;
        this.myCompletionPrefix = completionPrefix;
        this.myCompletionTargets = EnumSet.copyOf(completionTargets);
        this.myIsFuzzySearch = RubyCodeInsightSettings.getInstance().isFuzzySearchCompletionMode();
        this.myIsGeneralCompletion = !StringUtil.trimLeading(this.myCompletionPrefix, ':').isEmpty();
    }

    public void addCompletionVariants(
            @NotNull CompletionParameters parameters,
            @NotNull ProcessingContext context,
            @NotNull CompletionResultSet result
    ) {
        RubyQualifiedNamePrefixMatcher prefixMatcher = new RubyQualifiedNamePrefixMatcher(myContainerFqn, myCompletionPrefix, myIsFuzzySearch);
        CompletionResultSet resultWithPrefix = result.withPrefixMatcher(prefixMatcher);
        CompletionSorter sorter = CompletionService.getCompletionService().defaultSorter(parameters, prefixMatcher);
        // Half the registry completion limit, 500 when the key holds its default of 1000, is the
        // bound handed to LimitedResultSet with the sorter.
        int limit = Registry.intValue("ide.completion.variant.limit", 1000) / 2;
        LimitedResultSet resultWithLimit = LimitedResultSet.wrap(resultWithPrefix, sorter, limit);
        addCompletionVariantsImpl(parameters, resultWithLimit);
    }

    protected void addCompletionVariantsImpl(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        if (myIsFuzzySearch && myCompletionTargets.isEmpty()) {
            // nothing to search for when no completion targets are specified
            return;
        }
        List<SymbolLookupElementLocation> locations;
        // The same condition reappears in isValidCompletionCandidate: here it picks the locations,
        // there it drops nested SDK names.
        if (parameters.getInvocationCount() < 2 && myIsFuzzySearch && !myIsGeneralCompletion) {
            // first invocation with an empty prefix: search high-priority locations only
            locations = SymbolLookupElementLocation.getHighPriorityLocations();
            // Lets the platform restart completion when this narrowed search yields no match.
            result.restartCompletionWhenNothingMatches();
        } else {
            locations = SymbolLookupElementLocation.getGeneralLocations();
        }

        // Computed once; each location then narrows it, and a location whose narrowed scope is
        // null or empty is skipped.
        SearchScope completionScope = RubyCompletionScopeModifier.getCompletionScope(myProject, myResolveScope);
        for (SymbolLookupElementLocation location : locations) {
            // Checked before each location, not per symbol: once stopped, completion restarts as
            // soon as the prefix grows past its current length, e.g. from "Fo" to "Foo", and the
            // popup says not all variants are shown.
            if (result.isStopped()) {
                String currentPrefix = result.getPrefixMatcher().getPrefix();
                result.restartCompletionOnPrefixChange(StandardPatterns.string().longerThan(currentPrefix.length()));
                result.addLookupAdvertisement(AnalysisBundle.message("completion.not.all.variants.are.shown"));
                return;
            }
            SearchScope locationScope = location.restrictSearchScope(myProject, completionScope, myElement);
            if (locationScope == null || locationScope == GlobalSearchScope.EMPTY_SCOPE) {
                continue;
            }
            processQualifiedNameSymbols(locationScope, location, parameters, result);
        }
    }

    protected void processQualifiedNameSymbols(
            @NotNull SearchScope searchScope,
            @NotNull SymbolLookupElementLocation location,
            @NotNull CompletionParameters parameters,
            @NotNull CompletionResultSet result
    ) {
        // Without fuzzy mode every kind is streamed whatever the targets. Classes go first, so a
        // class beats a constant with the same FQN through the processed set.
        if (!myIsFuzzySearch || myCompletionTargets.contains(RubyQualifiedNameCompletionTarget.CLASS)) {
            RubyClassSymbol.stream(myProject, searchScope).forEach(
                    it -> processCompletionCandidate(it, location, parameters, result)
            );
        }
        if (!myIsFuzzySearch || myCompletionTargets.contains(RubyQualifiedNameCompletionTarget.MODULE)) {
            RubyModuleSymbol.stream(myProject, searchScope).forEach(
                    it -> processCompletionCandidate(it, location, parameters, result)
            );
        }
        if (!myIsFuzzySearch || myCompletionTargets.contains(RubyQualifiedNameCompletionTarget.CONSTANT)) {
            RubyConstantSymbol.stream(myProject, searchScope).forEach(
                    it -> processCompletionCandidate(it, location, parameters, result)
            );
        }
    }

    protected void processCompletionCandidate(
            @NotNull RubyQualifiedNameSymbol symbol,
            @NotNull SymbolLookupElementLocation location,
            @NotNull CompletionParameters parameters,
            @NotNull CompletionResultSet result
    ) {
        FQN fqn = symbol.getFqn();
        // Recording comes before validation, so an FQN rejected at one location, such as a nested
        // SDK name, is not offered from a later location either.
        if (!myProcessedFqns.add(fqn)) {
            return;
        }
        if (!isValidCompletionCandidate(fqn, location, parameters)) {
            return;
        }
        LookupElement lookupElement = RubyCompletableSymbolService.getInstance(myProject).asLookupElement(symbol, location);

        // Any "::" in the prefix, leading or inside, puts classes, modules and singletons in one
        // priority group and constants in another. Other symbol types keep the element as built.
        if (myCompletionPrefix.contains("::")) {
            if (symbol instanceof RubyClassSymbol
                    || symbol instanceof RubyModuleSymbol
                    || symbol instanceof RubySingletonSymbol
            ) {
                lookupElement = PrioritizedLookupElement.withPriority(
                        lookupElement,
                        RubyCompletionGrouping.MODULE_OR_CLASS_IN_COLON_REF.getValue()
                );
            } else if (symbol instanceof RubyConstantSymbol) {
                lookupElement = PrioritizedLookupElement.withPriority(
                        lookupElement,
                        RubyCompletionGrouping.CONSTS_IN_COLON_REF.getValue()
                );
            }
        }

        // Only a leading "::" picks the absolute handler: "::Foo" gets it plus the colon priority,
        // "Foo::B" gets the priority with the relative handler, and "Foo" gets only the relative
        // handler.
        if (myCompletionPrefix.startsWith("::")) {
            result.addElement(LookupElementDecorator.withInsertHandler(lookupElement, RubyAbsoluteQualifiedNameInsertHandler.INSTANCE));
        } else {
            result.addElement(LookupElementDecorator.withInsertHandler(lookupElement, RubyQualifiedNameInsertHandler.INSTANCE));
        }
    }

    protected boolean isValidCompletionCandidate(
            @NotNull FQN fqn,
            @NotNull SymbolLookupElementLocation location,
            @NotNull CompletionParameters parameters
    ) {
        // On a fuzzy first invocation with an empty prefix, an SDK FQN of two or more segments,
        // e.g. Foo::Bar, is rejected while Foo passes. Every other case is valid.
        if (parameters.getInvocationCount() < 2 && myIsFuzzySearch && !myIsGeneralCompletion) {
            if (location == SymbolLookupElementLocation.SDK && fqn.asList().size() > 1) {
                // only top-level SDK names are offered here
                return false;
            }
        }
        return true;
    }
}
