package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

import java.util.List;

/**
 * A symbol that can be called: its parameters, when known.
 */
public interface CallableSymbol extends Symbol {
  /**
   * Null when the parameters are not known; an empty list means a method with no parameters.
   */
  @Nullable
  List<ArgumentInfo> getArgumentInfos();

  /** The parameters; with {@code includeDefaultArgs}, optional ones carry their default values. */
  @Nullable
  List<ArgumentInfo> getArgumentInfos(boolean includeDefaultArgs);

  /** The type a call of it gives, when the symbol knows it. */
  @Nullable
  default RType getCallType(RCall call) {
    // Symbols that cannot say what a call gives keep this null.
    return null;
  }
}
