/*
 * Represents a YARD macro as a symbol identified only by its name, so two instances with the same
 * name are equal. It reads everything else on demand from two file-based indexes keyed by that
 * name. The descriptions index supplies documentation text, and the names index supplies the text
 * ranges where the macro is defined. Those ranges become navigation targets, and find uses the
 * same index only to check that the name exists. Rename and find-usages both go through
 * YardMacroSearchRenameTarget, which wraps this symbol.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.model.impl;

import com.intellij.find.usages.api.SearchTarget;
import com.intellij.find.usages.symbol.SearchTargetSymbol;
import com.intellij.model.Pointer;
import com.intellij.navigation.NavigatableSymbol;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.TextRange;
import com.intellij.platform.backend.navigation.NavigationTarget;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopeUtil;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.rename.api.RenameTarget;
import com.intellij.refactoring.rename.symbol.RenameableSymbol;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.indexing.FileBasedIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.rdoc.yard.model.YardSymbol;
import org.jetbrains.plugins.ruby.rdoc.yard.model.navigation.YardPsiFileRangeNavigationTarget;
import org.jetbrains.plugins.ruby.rdoc.yard.model.psi.index.YardMacroDescriptionsIndex;
import org.jetbrains.plugins.ruby.rdoc.yard.model.psi.index.YardMacroNamesIndex;
import org.jetbrains.plugins.ruby.rdoc.yard.model.usages.YardMacroSearchRenameTarget;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyDocumentationUtil;

public final class YardMacroSymbol implements YardSymbol, NavigatableSymbol, PresentableSymbol, RenameableSymbol, SearchTargetSymbol {

  /**
   * The only state; equals and hashCode both depend on it alone.
   */
  private final @NlsSafe String myName;

  public YardMacroSymbol(final @NlsSafe @NotNull String name) {
    myName = name;
  }

  @Override
  public @NotNull Pointer<YardMacroSymbol> createPointer() {
    // A hard pointer keeps this very instance, which works because the symbol holds only a final
    // string and no PSI that could go stale.
    return Pointer.hardPointer(this);
  }

  @Override
  public boolean equals(final @Nullable Object o) {
    if (this == o) return true;
    // Comparing getClass is equivalent to instanceof here because the class is final.
    if (o == null || getClass() != o.getClass()) return false;

    final YardMacroSymbol symbol = (YardMacroSymbol)o;

    return myName.equals(symbol.myName);
  }

  @RequiresReadLock
  public @NotNull List<String> getData(final @NotNull Project project,
                                       final @NotNull SearchScope searchScope) {
    // Index reads need read access; the annotation above states the same precondition.
    ThreadingAssertions.softAssertReadAccess();

    final List<String> data = new ArrayList<>();

    FileBasedIndex.getInstance().processValues(YardMacroDescriptionsIndex.KEY,
                                               myName,
                                               null,
                                               (file, value) -> {
                                                 // The description is split into lines, and returning
                                                 // false stops after the first file's value. If
                                                 // several files describe the macro, the index's
                                                 // iteration order decides which one is used; if none
                                                 // do, data stays empty.
                                                 data.addAll(List.of(value.split("\n")));
                                                 // only the first found description is used
                                                 return false;
                                               },
                                               GlobalSearchScopeUtil.toGlobalSearchScope(searchScope, project));

    // The collected lines pass through cutCommonIndent before being returned.
    return RubyDocumentationUtil.cutCommonIndent(data);
  }

  public @NlsSafe @NotNull String getName() {
    return myName;
  }

  @Override
  public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(final @NotNull Project project) {
    // Navigation always searches the whole project scope, unlike getData and find, which honour
    // the caller's scope.
    final GlobalSearchScope maximalSearchScope = GlobalSearchScope.allScope(project);

    final List<NavigationTarget> targets = new ArrayList<>();

    FileBasedIndex.getInstance().processValues(YardMacroNamesIndex.KEY,
                                               myName,
                                               null,
                                               (file, value) -> {
                                                 // Lets a cancelled navigation request abort a long
                                                 // walk over indexed files.
                                                 ProgressManager.checkCanceled();

                                                 final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);

                                                 // Files with no PSI are skipped; returning true
                                                 // keeps the walk going to the remaining files.
                                                 if (psiFile == null) return true;

                                                 // Each stored range yields its own target, so a
                                                 // macro defined twice in one file gives two targets
                                                 // for that file.
                                                 for (final TextRange textRange : value) {
                                                   targets.add(new YardPsiFileRangeNavigationTarget(psiFile,
                                                                                                    textRange,
                                                                                                    TargetPresentationUtil.createTargetPresentation(this, psiFile)));
                                                 }

                                                 return true;
                                               },
                                               maximalSearchScope);

    // Callers get a read-only view of the collected targets.
    return Collections.unmodifiableList(targets);
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    // The message pointer defers the bundle lookup until the supplier is called.
    final Supplier<String> shortDescriptionSupplier = RBundle.messagePointer("yard.model.macro.shortDescription", myName);

    return new SymbolPresentation(myName, shortDescriptionSupplier);
  }

  @Override
  public @NotNull RenameTarget getRenameTarget() {
    // Rename and search each get a fresh target wrapping this symbol, so both features share one
    // target type.
    return new YardMacroSearchRenameTarget(this);
  }

  @Override
  public @NotNull SearchTarget getSearchTarget() {
    return new YardMacroSearchRenameTarget(this);
  }

  @Override
  public int hashCode() {
    // Hashes the name only, matching equals.
    return myName.hashCode();
  }

  @RequiresReadLock
  public static @NotNull Optional<YardMacroSymbol> find(final @NotNull Project project,
                                                        final @NotNull SearchScope searchScope,
                                                        final @NotNull String name) {
    ThreadingAssertions.softAssertReadAccess();

    // The caller's scope is converted so the index query can use it.
    final GlobalSearchScope globalSearchScope = GlobalSearchScopeUtil.toGlobalSearchScope(searchScope, project);
    final Collection<List<TextRange>> textRanges = FileBasedIndex.getInstance().getValues(YardMacroNamesIndex.KEY, name, globalSearchScope);

    // Only the presence of at least one entry matters, and the ranges themselves are discarded.
    // Each call builds a new instance, which equals any other built for the same name.
    return textRanges.isEmpty() ? Optional.empty() : Optional.of(new YardMacroSymbol(name));
  }
}
