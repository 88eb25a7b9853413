/*
 * Represents a FactoryBot sequence as a single model that gathers every in-scope declaration of
 * one name from the sequence name index.
 */
package org.jetbrains.plugins.ruby.factoryBot.model;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.stubs.indexes.RubyFactoryBotSequenceNameIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Sequence declaration, i.e.
 * <pre>
 * FactoryBot.sequence(:user_name) do |n|
 *   "Joe_#{n}"
 * end
 * </pre>
 */
public final class RubyFactoryBotSequence extends RubyFactoryBotModelBase {
  /**
   * Private, so instances come only from findByName.
   */
  private RubyFactoryBotSequence(@NotNull String name,
                                 @NotNull Collection<RCall> declarations) {
    super(name, declarations);
  }

  @NotNull
  public static RubyFactoryBotSequence findByName(@NotNull Project project,
                                                  @NotNull SearchScope searchScope,
                                                  @NotNull String name) {
    // Never returns null. When no declaration matches in scope, the sequence has an empty
    // declaration list, and callers such as processSequences test for that.
    return new RubyFactoryBotSequence(name, RubyFactoryBotSequenceNameIndex.getInstance().getElements(project, searchScope, name));
  }
}
