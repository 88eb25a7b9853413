package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Finds the call an element belongs to.
 */
public final class RCallNavigator {
  private RCallNavigator() {
  }

  /** The call whose argument list is the given list. */
  public static RCall getByRListOfExpressions(PsiElement list) {
    // The list must be the very object the call returns as its arguments. An equal but distinct
    // list gives null.
    return list instanceof RListOfExpressions && list.getParent() instanceof RCall call && call.getCallArguments() == list
           ? call : null;
  }

  /** The call the element is an argument of. */
  public static RCall getByRArgument(PsiElement argument) {
    return argument == null ? null : getByRListOfExpressions(argument.getParent());
  }

  /** The call the element is the first argument of. */
  public static RCall getByFirstRArgument(PsiElement argument) {
    RCall call = getByRArgument(argument);
    // An empty argument list gives null. The first argument is matched by identity, not equality.
    return call != null && !call.getArguments().isEmpty() && call.getArguments().get(0) == argument ? call : null;
  }

  /** The call whose command (the called method's name) is the element. */
  public static RCall getByCommand(PsiElement command) {
    return command != null && command.getParent() instanceof RCall call && call.getPsiCommand() == command ? call : null;
  }

  /** The call a possible call is part of: the call whose command it is, or the call itself. */
  public static RPossibleCall getRealCall(RPossibleCall call) {
    // When the element is the command of a parent call, that parent stands for the call, so foo in
    // foo(1) maps to the whole call.
    RCall outer = getByCommand(call);
    return outer != null ? outer : call;
  }
}
