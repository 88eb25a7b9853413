/*
 * A call type for new sent to the constant Class. isCompatible checks the receiver's name; the
 * command name alone is just new.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

/** {@code Class.new}: defines an anonymous class. */
public class ClassNewCallType extends ClassModuleCallType {
  public ClassNewCallType() {
    // getCallData names each such class "#new@" plus its start offset, so a call at offset 40
    // gives #new@40.
    super("new", "anonymous Class");
  }

  @Override
  public @NotNull String getUniqueName() {
    return "Class.new";
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall possibleCall) {
    return RubyCallTypeRegistry.hasReceiverWithName(possibleCall, "Class");
  }
}
