package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The inferred type of a Ruby expression.
 */
public interface RType {
  /**
   * RTypeUtil.notType matches this against TrueClass, FalseClass and NilClass.
   */
  String getName();

  String getPresentableName();

  /** Whether anything is known about the type (the empty type is not typed). */
  boolean isTyped();

  /** Hands the consumer each member of the type that the filter accepts. */
  void processMembers(@NotNull Predicate<? super Symbol> filter,
                      @Nullable PsiElement invocationPoint,
                      @NotNull Consumer<? super Symbol> consumer);

  /** The members of the type that the filter accepts. */
  default List<Symbol> getMembers(@NotNull Predicate<? super Symbol> filter, @Nullable PsiElement invocationPoint) {
    // Members arrive in the order processMembers hands them out; duplicates are kept.
    List<Symbol> members = new ArrayList<>();
    processMembers(filter, invocationPoint, members::add);
    return members;
  }

  /** The member of the given name that the filter accepts, or null. */
  @Nullable
  Symbol getMemberForName(@NotNull String name,
                          @NotNull Predicate<? super Symbol> filter,
                          @Nullable PsiElement invocationPoint);

  /** The completion group a member of this type is shown in; no particular one by default. */
  default RubyCompletionGrouping getGroupForMember(Symbol member) {
    // Null means the member is shown with no particular completion group.
    return null;
  }

  /** The members offered while completing the given prefix; by default all members the filter accepts. */
  default void processMembersForPrefix(@NotNull String prefix,
                                       @NotNull Predicate<? super Symbol> filter,
                                       @Nullable PsiElement invocationPoint,
                                       @NotNull Consumer<? super Symbol> consumer) {
    // The default ignores the prefix, so callers cannot count on every member matching it;
    // overrides may narrow the list.
    processMembers(filter, invocationPoint, consumer);
  }
}
