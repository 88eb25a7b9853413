package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A call type whose data are the strings its arguments evaluate to, such as the names in {@code attr_reader :a, :b}.
 */
public abstract class StringCallType extends RubyCallTypeBase<List<String>> {
  protected StringCallType(String commandName) {
    super(commandName);
  }

  /**
   * Must not return null: getCallData asks the result of every argument for its string.
   */
  public abstract StringValue evaluateArgument(RPsiElement element);

  /** The known string of each argument, in order; an argument whose string cannot be known is left out. */
  @Override
  public List<String> getCallData(RPossibleCall call) {
    List<String> result = new ArrayList<>();
    for (RPsiElement argument : call.getArguments()) {
      // An argument with no single known string is dropped, so positions shift: three arguments
      // with the middle one unknown give [first, third].
      String string = evaluateArgument(argument).getOnlyString();
      if (string != null) result.add(string);
    }
    return result;
  }
}
