package org.jetbrains.plugins.ruby.factoryBot.lang.psi.util;

import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Reads the model name and the aliases option from FactoryBot factory calls.
 */
public final class RubyFactoryBotPsiUtil {
  private RubyFactoryBotPsiUtil() {
  }

  /**
   * The element naming the model: the call's first argument, or null for a call without arguments.
   */
  public static @Nullable RPsiElement getModelNameElement(@NotNull RPossibleCall call) {
    return ContainerUtil.getFirstItem(call.getArguments());
  }

  /**
   * The {@code aliases:} option of the call, or null.
   */
  public static @Nullable RAssoc getModelAliasesAssocElement(@NotNull RCall call) {
    for (RPsiElement argument : call.getArguments()) {
      // A hash argument is searched through its pairs, and any other argument is checked itself.
      // Both a trailing options hash and a bare pair are therefore found.
      List<RPsiElement> options = argument instanceof RAssocList list ? list.getElements() : List.of(argument);
      for (RPsiElement option : options) {
        // The first aliases pair across all arguments wins.
        if (option instanceof RAssoc assoc && "aliases".equals(assoc.getKeyText())) return assoc;
      }
    }
    return null;
  }

  /**
   * The items of the {@code aliases:} array (a single value counts as one item).
   */
  public static @NotNull List<RPsiElement> getModelAliasElements(@NotNull RCall call) {
    RAssoc aliases = getModelAliasesAssocElement(call);
    RPsiElement value = aliases != null ? aliases.getValue() : null;
    if (value instanceof RArray array) return array.getElements();
    // No aliases option, or one without a value, gives an empty list.
    return ContainerUtil.createMaybeSingletonList(value);
  }

  /**
   * The alias item whose value is the name, or null.
   */
  public static @Nullable RPsiElement getModelAliasElement(@NotNull RCall call, @NotNull String name) {
    // Each item is compared through RubyInterpretUtil.evaluateStringOrSymbolElement; the first
    // item that equals the name is returned.
    return ContainerUtil.find(getModelAliasElements(call), it -> name.equals(RubyInterpretUtil.evaluateStringOrSymbolElement(it)));
  }
}
