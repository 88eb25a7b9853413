package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;

/** {@code include}, {@code extend} or {@code prepend}: its data is the names of the modules given, as written (a symbol by its name). */
public class RubyIncludeExtendCallType extends RubyCallTypeBase<List<FQN>> {
  public RubyIncludeExtendCallType(String commandName) {
    super(commandName);
  }

  @Override
  public List<FQN> getCallData(RPossibleCall call) {
    List<FQN> names = new ArrayList<>();
    for (RPsiElement argument : call.getArguments()) {
      // A symbol gives its value and any other argument its source text, so :Comparable gives
      // Comparable and Foo::Bar stays Foo::Bar.
      String text = argument instanceof RSymbol symbol ? symbol.getValue() : argument.getText();
      // Blank or null text is skipped and the rest trimmed: include Foo, :Bar gives [Foo, Bar].
      if (text != null && !text.isBlank()) names.add(FQN.of(text.trim()));
    }
    return names;
  }

  @Override
  public boolean isCompatible(RPossibleCall call) {
    // Narrows the base type's acceptance of every call to calls of this command.
    return getCommandName().equals(call.getCommand());
  }

  @Override
  public boolean isPersistent() {
    return true;
  }
}
