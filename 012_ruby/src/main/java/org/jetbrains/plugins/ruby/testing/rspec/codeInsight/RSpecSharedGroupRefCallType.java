/*
 * Call type for RSpec calls that refer to a shared example group by name. It reduces each call to
 * the string or symbol value of its first argument. Being persistent, it writes that name into
 * stubs through CallData.serialize and reads it back with deserialize.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

public final class RSpecSharedGroupRefCallType extends RubyCallTypeBase<RSpecSharedGroupRefCallType.CallData> {

  public RSpecSharedGroupRefCallType(@NotNull String commandName) {
    super(commandName);
  }

  @Override
  public boolean isClosureStatementsInsideCodeBlock() {
    return false;
  }

  @NotNull
  @Override
  public CallData getCallData(@NotNull RPossibleCall call) {
    // Only the first argument is used. isCompatible rejects calls with no arguments, and CallData
    // accepts a null name when the argument does not evaluate to a string or symbol.
    RPsiElement arg = ContainerUtil.getFirstItem(call.getArguments());

    String myName = RubyInterpretUtil.evaluateStringOrSymbolElement(arg);

    return new CallData(myName);
  }

  @Override
  public boolean isPersistent() {
    return true;
  }

  public boolean isCompatible(@NotNull RPossibleCall call) {
    // Both checks are needed here. A call without arguments has nothing to name, and
    // RSpecUtil.isSharedGroupRef decides whether the call is a shared-group reference at all.
    return !call.getArguments().isEmpty() && RSpecUtil.isSharedGroupRef(call);
  }

  public static final class CallData {
    @Nullable private final String myName;

    private CallData(@Nullable String name) {
      myName = name;
    }

    @Nullable
    public String getName() {
      return myName;
    }

    @Override
    public boolean equals(@Nullable Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      CallData myData = (CallData)o;

      if (!Objects.equals(myName, myData.getName())) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // Agrees with equals, which compares only the name, and a null name hashes to 0.
      return myName != null ? myName.hashCode() : 0;
    }

    @NotNull
    @Override
    public String toString() {
      return "RSpecSharedGroupRefCallType.MyData{" +
             "myName=" + myName +
             '}';
    }

    @NotNull
    public static CallData deserialize(@NotNull StubInputStream stream) throws IOException {
      return new CallData(stream.readNameString());
    }

    public static void serialize(@NotNull CallData data, @NotNull StubOutputStream stream) throws IOException {
      // This must stay paired with readNameString in deserialize so the stored name is read back
      // in the same form.
      stream.writeName(data.getName());
    }
  }
}
