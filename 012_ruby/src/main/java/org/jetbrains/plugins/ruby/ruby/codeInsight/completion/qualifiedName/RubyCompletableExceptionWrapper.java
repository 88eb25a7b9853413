/*
 * Completes exception classes and constants that may hold exceptions in Ruby qualified-name
 * positions. Without fuzzy search every override defers to the parent wrapper unchanged. In fuzzy
 * mode it first offers Exception itself. It then streams the project's classes and constants,
 * deduplicating by FQN through the shared myProcessedFqns set. Classes must be Exception or
 * descend from it. Constants must have a lower-case letter in their name and an indexed
 * declaration that ExceptionCachingFilter accepts. Each survivor is added with the exception
 * grouping priority and an insert handler chosen by whether the typed prefix starts with "::".
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ObjectUtils;

import java.util.EnumSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.completion.SymbolLookupElementLocation;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ExceptionCachingFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyConstantDeclarationFqnIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyQualifiedNameSymbol;
import org.jetbrains.plugins.ruby.ruby.model.completion.RubyCompletableSymbolService;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyConstantSymbol;
import org.jetbrains.plugins.ruby.ruby.model.psi.reference.RubyQualifiedNameSymbolReference;
import org.jetbrains.plugins.ruby.ruby.model.util.RubySymbols;

public final class RubyCompletableExceptionWrapper extends RubyCompletableQualifiedNameWrapper {

  public RubyCompletableExceptionWrapper(@NotNull RubyQualifiedNameSymbolReference reference) {
    super(reference);
  }

  public RubyCompletableExceptionWrapper(@NotNull Project project,
                                         @NotNull SearchScope searchScope,
                                         @NotNull PsiElement element,
                                         @NotNull FQN containerFqn,
                                         @NotNull String completionPrefix) {
    // Targets are fixed to classes and constants; having CLASS is what lets the fuzzy path offer
    // Exception directly.
    super(project, searchScope, element, containerFqn, completionPrefix,
          EnumSet.of(RubyQualifiedNameCompletionTarget.CLASS, RubyQualifiedNameCompletionTarget.CONSTANT));
  }

  @Override
  protected void addCompletionVariantsImpl(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    if (!myIsFuzzySearch) {
      super.addCompletionVariantsImpl(parameters, result);
      return;
    }

    if (myCompletionTargets.contains(RubyQualifiedNameCompletionTarget.CLASS)) {
      // Exception comes from the SDK location and is offered before the parent's search runs.
      processCompletionCandidate(RubySymbols.EXCEPTION_SYMBOL, SymbolLookupElementLocation.SDK, parameters, result);
    }

    super.addCompletionVariantsImpl(parameters, result);
  }

  @Override
  protected void processCompletionCandidate(@NotNull RubyQualifiedNameSymbol symbol,
                                            @NotNull SymbolLookupElementLocation location,
                                            @NotNull CompletionParameters parameters,
                                            @NotNull CompletionResultSet result) {
    if (!myIsFuzzySearch) {
      super.processCompletionCandidate(symbol, location, parameters, result);
      return;
    }

    // Every fuzzy candidate gets the same exception grouping priority, so they sort as one group
    // in the lookup.
    final LookupElement lookupElement = PrioritizedLookupElement.withPriority(
      RubyCompletableSymbolService.getInstance(myProject).asLookupElement(symbol, location),
      RubyCompletionGrouping.EXCEPTION.getValue());

    // A prefix typed with a leading "::", such as "::Runt", gets the absolute handler, which only
    // trims leftover text on Tab; any other prefix gets the ordinary qualified-name handler.
    if (myCompletionPrefix.startsWith("::")) {
      result.addElement(LookupElementDecorator.withInsertHandler(lookupElement, RubyAbsoluteQualifiedNameInsertHandler.INSTANCE));
    }
    else {
      result.addElement(LookupElementDecorator.withInsertHandler(lookupElement, RubyQualifiedNameInsertHandler.INSTANCE));
    }
  }

  @Override
  protected void processQualifiedNameSymbols(@NotNull SearchScope searchScope,
                                             @NotNull SymbolLookupElementLocation location,
                                             @NotNull CompletionParameters parameters,
                                             @NotNull CompletionResultSet result) {
    if (!myIsFuzzySearch) {
      super.processQualifiedNameSymbols(searchScope, location, parameters, result);
      return;
    }

    // A stopped result set accepts no more items, so the class stream is not even started.
    if (result.isStopped()) return;
    RubyClassSymbol.stream(myProject, searchScope).forEach(symbol -> {
      final FQN fqn = symbol.getFqn();
      // add returns false for an FQN already seen, so a name offered earlier in this wrapper is
      // skipped; the FQN is recorded before the filters below, so a rejected name is not tested
      // again either.
      if (!myProcessedFqns.add(fqn)) return;

      if (!isValidCompletionCandidate(fqn, location, parameters)) return;
      // Candidates are matched in their absolute form, "::" followed by the full path such as
      // "::Foo::Bar", whatever the user typed.
      if (!RubyCompletionProviderUtil.lookupStringShouldBeProcessed("::" + fqn.getFullPath(), result)) return;

      // Keeps Exception itself and any class whose superclass chain, resolved in myResolveScope,
      // contains Exception; a class whose chain reaches it through StandardError passes, while a
      // plain class with no Exception ancestor is dropped.
      if (!fqn.equals(CoreFqns.EXCEPTION) &&
          symbol.allSuperclasses(myProject, myResolveScope).noneMatch(RubySymbols.EXCEPTION_SYMBOL::equals)) return;

      processCompletionCandidate(symbol, location, parameters, result);
    });

    // Checked again because the class stream may have filled the result set.
    if (result.isStopped()) return;
    final RubyConstantDeclarationFqnIndex constantDeclarationFqnIndex = RubyConstantDeclarationFqnIndex.getInstance();

    RubyConstantSymbol.stream(myProject, searchScope).forEach(symbol -> {
      final FQN fqn = symbol.getFqn();
      if (!myProcessedFqns.add(fqn)) return;

      // The name test that follows uses the short name, or the full path when the short name is
      // empty, so an all-caps constant such as MAX_SIZE never gets past it.
      if (!isValidCompletionCandidate(fqn, location, parameters)) return;
      if (!RubyCompletionProviderUtil.lookupStringShouldBeProcessed("::" + fqn.getFullPath(), result)) return;

      // Skip constants whose name has no lower-case letters
      if (!StringUtil.hasLowerCaseChar(ObjectUtils.coalesce(StringUtil.nullize(fqn.getShortName()), fqn.getFullPath()))) return;

      // The declaration is found by FQN in the constant index; a constant with no indexed
      // declaration, or one ExceptionCachingFilter rejects for the completion position myElement,
      // is dropped.
      final RConstant declaration = constantDeclarationFqnIndex.findElement(myProject, searchScope, fqn);
      if (declaration == null || !ExceptionCachingFilter.isAcceptedConstant(declaration, myElement)) return;

      processCompletionCandidate(symbol, location, parameters, result);
    });
  }
}
