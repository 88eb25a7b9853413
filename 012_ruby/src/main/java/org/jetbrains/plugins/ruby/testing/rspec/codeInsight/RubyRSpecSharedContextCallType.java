/*
 * Describes RSpec shared-context style calls for the call-type machinery, which stores each call's
 * evaluated name as its data. `isCompatible` accepts a call only when it is a shared example group
 * call with at least one argument. The data class compares and hashes by that name alone, and the
 * name may be null.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import com.intellij.util.ObjectUtils;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.util.RubyFactoryBotPsiUtil;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

public class RubyRSpecSharedContextCallType extends RubyCallTypeBase<RubyRSpecSharedContextCallType.RubyRSpecSharedContextCallTypeData> {
  public RubyRSpecSharedContextCallType(@NotNull String commandName) {
    super(commandName);
  }

  @Override
  public boolean isClosureStatementsInsideCodeBlock() {
    return false;
  }

  @Override
  public @NotNull RubyRSpecSharedContextCallTypeData getCallData(@NotNull RPossibleCall call) {
    // Takes the call's name element and evaluates it as a string or symbol literal.
    String modelName = RubyInterpretUtil.evaluateStringOrSymbolElement(RubyFactoryBotPsiUtil.getModelNameElement(call));
    return new RubyRSpecSharedContextCallTypeData(modelName);
  }

  @Override
  public boolean isPersistent() {
    // Reported as persistent, so the call data is expected to be kept beyond the current session.
    return true;
  }

  public boolean isCompatible(@NotNull RPossibleCall call) {
    // Checks the block call wrapping `call` when one exists, falling back to the call itself.
    RPossibleCall blockCall = ObjectUtils.coalesce(RBlockCallNavigator.getByCall(call), call);
    return !blockCall.getArguments().isEmpty() && RSpecUtil.isSharedExampleGroupCall(blockCall);
  }

  /**
   * Equality and hash depend only on the name, so two calls with the same name produce equal data.
   * A null name hashes to 0.
   */
  public static final class RubyRSpecSharedContextCallTypeData {
    final @Nullable String myName;

    RubyRSpecSharedContextCallTypeData(@Nullable String name) {
      myName = name;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      RubyRSpecSharedContextCallTypeData that = (RubyRSpecSharedContextCallTypeData)o;
      return Objects.equals(myName, that.myName);
    }

    public @Nullable String getName() {
      return myName;
    }

    @Override
    public int hashCode() {
      return myName != null ? myName.hashCode() : 0;
    }

    @Override
    public String toString() {
      return "RubyRSpecSharedContextCallTypeData{" + "myName='" + myName + '\'' + '}';
    }
  }
}
