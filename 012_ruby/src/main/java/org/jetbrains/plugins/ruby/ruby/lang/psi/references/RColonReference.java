/*
 * Extends a reference with a call flag and a default method that flattens a chain like A::B::C
 * into its constants, reading only getReceiver and getValue.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.references;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

public interface RColonReference extends RReference {
  boolean isCall();

  /** The constants of the chain {@code A::B::C} in order, as far as they are constants. */
  default List<RConstant> getConstantList() {
    List<RConstant> constants = new ArrayList<>();
    RPsiElement receiver = getReceiver();
    // Recursion walks left: for A::B::C the receiver is the A::B reference, which first yields [A,
    // B], and then C is added, giving [A, B, C].
    if (receiver instanceof RColonReference colonReference) constants.addAll(colonReference.getConstantList());
    else if (receiver instanceof RConstant constant) constants.add(constant);
    // A value that is not an RConstant is left out, so the list can be shorter than the chain, and
    // it is empty when neither side is a constant.
    if (getValue() instanceof RConstant constant) constants.add(constant);
    return constants;
  }
}
