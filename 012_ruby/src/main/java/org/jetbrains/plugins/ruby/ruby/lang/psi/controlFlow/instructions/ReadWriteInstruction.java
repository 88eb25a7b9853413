package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions;

import com.intellij.codeInsight.controlflow.impl.InstructionImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;

/**
 * An instruction that reads or writes a variable: the access says how, the name which one.
 */
public class ReadWriteInstruction extends InstructionImpl {
  private final Access myAccess;
  private final String myName;

  public ReadWriteInstruction(@NotNull Access access, @Nullable String name, int number) {
    // The instruction's element is taken from the access, which must not be null.
    super(access.getElement(), number);
    myAccess = access;
    // The name may be null when the access has none to give.
    myName = name;
  }

  @NotNull
  public Access getAccess() {
    return myAccess;
  }

  @Nullable
  public String getName() {
    return myName;
  }
}
