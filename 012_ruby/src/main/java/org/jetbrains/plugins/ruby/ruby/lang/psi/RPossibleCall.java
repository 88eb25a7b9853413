package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.psi.PsiElement;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;

/**
 * An element that may be a method call: a call with arguments, or a bare name that may call a method.
 */
public interface RPossibleCall extends RExpression {
  /** The called method's name, or null. */
  String getCommand();

  /** The element that names the called method. */
  PsiElement getPsiCommand();

  /** The receiver before the dot, or null. */
  RPsiElement getReceiver();

  List<RPsiElement> getArguments();

  boolean isCall();

  RubyCallType<?> getCallType();

  /** The data the call type reads from this call. */
  <T, C extends RubyCallType<T>> T getData(C callType);

  /** The data read from this call when its type is one of the given ones; null otherwise. */
  default <T> T getData(RubyCallType<? extends T>[] callTypes) {
    for (RubyCallType<? extends T> callType : callTypes) {
      // Call types are compared by identity, and the first listed type that equals this call's
      // type decides. Null comes back both when no type matches and when the data itself is null.
      if (callType == getCallType()) return getData(callType);
    }
    return null;
  }

  /** The data this call's own type reads from it. */
  @SuppressWarnings("unchecked")
  default <T> T getData() {
    // The cast is unchecked: T is whatever the caller's context infers, so a wrong expected type
    // fails only where the result is used, with a ClassCastException.
    return getData((RubyCallType<T>)getCallType());
  }
}
