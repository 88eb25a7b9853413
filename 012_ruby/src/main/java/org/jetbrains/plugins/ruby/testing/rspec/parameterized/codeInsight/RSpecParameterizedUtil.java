/*
 * Finds the rspec-parameterized scope of an element, which is the closest enclosing block call
 * named with_them.
 */
package org.jetbrains.plugins.ruby.testing.rspec.parameterized.codeInsight;

import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

/**
 * Only static helpers; the private constructor keeps the class from being instantiated.
 */
public final class RSpecParameterizedUtil {
  private RSpecParameterizedUtil() {
  }

  /** The nearest {@code with_them do ... end} block around the element, or null. */
  public static @Nullable RBlockCall getSimpleCoveringParameterizedGroupScope(@NotNull PsiElement element) {
    // with_them is the only call name passed, and the second set is passed empty.
    return RubyPsiInterpreter.getSimpleCoveringCodeBlockScope(element, Set.of("with_them"), Collections.emptySet());
  }
}
