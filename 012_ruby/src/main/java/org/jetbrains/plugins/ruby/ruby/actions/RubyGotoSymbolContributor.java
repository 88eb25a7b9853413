/*
 * Supplies names and elements for a Go to Symbol style popup from two stub indexes: global
 * variable declarations and Ruby symbols. Both methods walk the global variable index first and
 * then the symbol index with the same processor. A name present in both indexes therefore reaches
 * the processor from each. Qualified names come from elements that carry a fully qualified path
 * and are joined with "#".
 */
package org.jetbrains.plugins.ruby.ruby.actions;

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
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyGlobalVariableDeclarationNameIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex;

public final class RubyGotoSymbolContributor  implements GotoClassContributor, ChooseByNameContributorEx, DumbAware {
  @Override
  public void processNames(@NotNull final Processor<? super String> processor,
                           @NotNull final GlobalSearchScope scope,
                           @Nullable final IdFilter filter) {
    DumbModeAccessType.RAW_INDEX_DATA_ACCEPTABLE
      .ignoreDumbMode(() -> {
        // The second walk runs no matter what the first one did, so both indexes are always
        // listed. Raw data is accepted so that names still show during indexing.
        StubIndex.getInstance().processAllKeys(
          RubyGlobalVariableDeclarationNameIndex.KEY, processor, scope, filter);
        StubIndex.getInstance().processAllKeys(
          RubySymbolNameIndex.KEY, processor, scope, filter);
      });
  }

  @Override
  public void processElementsWithName(@NotNull final String name, @NotNull final Processor<? super NavigationItem> processor, @NotNull final FindSymbolParameters parameters) {
    Project project = parameters.getProject();
    GlobalSearchScope scope = parameters.getSearchScope();
    DumbModeAccessType.RELIABLE_DATA_ONLY
      .ignoreDumbMode(() -> {
        // Any RPsiElement passes here, but getQualifiedName only handles RElementWithFQN, so some
        // results get no qualified name.
        StubIndex.getInstance().processElements(RubyGlobalVariableDeclarationNameIndex.KEY, name, project, scope,
                                                parameters.getIdFilter(), RPsiElement.class, processor);
        StubIndex.getInstance().processElements(RubySymbolNameIndex.KEY, name, project, scope,
                                                parameters.getIdFilter(), RPsiElement.class, processor);
      });
  }

  @Nullable
  @Override
  public String getQualifiedName(@NotNull final NavigationItem item) {
    // Elements without a fully qualified path, such as plain RPsiElement results, get null.
    return item instanceof RElementWithFQN ? ((RElementWithFQN)item).getFQNWithNesting().getFullPath() : null;
  }

  @NotNull
  @Override
  public String getQualifiedNameSeparator() {
    // Used to split a typed pattern such as "Foo#bar" into qualifier and name.
    return "#";
  }
}
