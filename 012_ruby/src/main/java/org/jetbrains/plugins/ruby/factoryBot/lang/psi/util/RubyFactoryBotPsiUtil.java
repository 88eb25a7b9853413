package org.jetbrains.plugins.ruby.factoryBot.lang.psi.util;

import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public final class RubyFactoryBotPsiUtil {
  private RubyFactoryBotPsiUtil() {
  }

  /**
   * The element naming the model: the call's first argument, or null for a call without arguments.
   */
  public static @Nullable RPsiElement getModelNameElement(@NotNull RPossibleCall call) {
    return ContainerUtil.getFirstItem(call.getArguments());
  }
}
