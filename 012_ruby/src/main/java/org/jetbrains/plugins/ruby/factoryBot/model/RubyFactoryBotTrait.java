/*
 * Represents FactoryBot traits, building a separate model for each declaration found in the trait
 * name index within a search scope.
 */
package org.jetbrains.plugins.ruby.factoryBot.model;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.stubs.indexes.RubyFactoryBotTraitNameIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RubyFactoryBotTrait extends RubyFactoryBotModelBase {
  /**
   * Private, so instances come only from findAllByName.
   */
  private RubyFactoryBotTrait(@NotNull String name,
                              @NotNull Collection<RCall> declarations) {
    super(name, declarations);
  }

  /**
   * Unlike the sequence lookup, each trait holds exactly one call, so its primary declaration is
   * that call. A name with no declarations in scope gives an empty list.
   */
  @NotNull
  public static List<RubyFactoryBotTrait> findAllByName(@NotNull Project project,
                                                        @NotNull SearchScope searchScope,
                                                        @NotNull String name) {
    //making trait from each declaration
    return ContainerUtil.map(RubyFactoryBotTraitNameIndex.getInstance().getElements(project, searchScope, name),
                             declaration -> new RubyFactoryBotTrait(name, List.of(declaration)));
  }
}
