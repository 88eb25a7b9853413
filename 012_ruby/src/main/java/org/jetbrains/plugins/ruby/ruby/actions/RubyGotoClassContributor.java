/*
 * Feeds a Go to Class style popup with Ruby classes and modules from the class/module name stub
 * index. Names are listed first through processNames, then the elements behind a chosen name are
 * fetched through processElementsWithName. Qualified names come from each element's nested fully
 * qualified path and are joined with "::".
 */
package org.jetbrains.plugins.ruby.ruby.actions;

import com.intellij.lang.Language;
import com.intellij.navigation.ChooseByNameContributorEx;
import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.util.Processor;
import com.intellij.util.indexing.DumbModeAccessType;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.IdFilter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyClassModuleNameIndex;

public final class RubyGotoClassContributor implements GotoClassContributor, ChooseByNameContributorEx, DumbAware {

  @Override
  public void processNames(@NotNull final Processor<? super String> processor,
                           @NotNull final GlobalSearchScope scope,
                           @Nullable final IdFilter filter) {
    // Listing names may use raw index data, so the popup can still offer names while indexes are
    // being rebuilt.
    DumbModeAccessType.RAW_INDEX_DATA_ACCEPTABLE
      .ignoreDumbMode(() ->
                        StubIndex.getInstance().processAllKeys(RubyClassModuleNameIndex.KEY, processor, scope, filter));
  }

  @Override
  public void processElementsWithName(@NotNull final String name,
                                      @NotNull final Processor<? super NavigationItem> processor,
                                      @NotNull final FindSymbolParameters parameters) {
    Project project = parameters.getProject();
    GlobalSearchScope scope = parameters.getSearchScope();
    // Elements are fetched from reliable index data only, and only stubs that are RElementWithFQN
    // reach the processor.
    DumbModeAccessType.RELIABLE_DATA_ONLY
      .ignoreDumbMode(() ->
                        StubIndex.getInstance().processElements(RubyClassModuleNameIndex.KEY, name, project,
                                                                scope, parameters.getIdFilter(), RElementWithFQN.class, processor));
  }

  @Override
  public String getQualifiedName(@NotNull final NavigationItem item) {
    // Any other item gets null, which means it has no qualified name.
    return item instanceof RElementWithFQN ? ((RElementWithFQN)item).getFQNWithNesting().getFullPath() : null;
  }

  @Override
  public String getQualifiedNameSeparator() {
    // The popup uses this to split a typed pattern such as "Outer::Inner" into parts.
    return "::";
  }

  @Override
  public @NotNull Language getElementLanguage() {
    return RubyLanguage.INSTANCE;
  }
}
