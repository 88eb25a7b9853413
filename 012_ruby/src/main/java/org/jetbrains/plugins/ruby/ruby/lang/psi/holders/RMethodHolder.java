package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

/**
 * A container whose body declares methods: a class or a module.
 */
public interface RMethodHolder extends RContainer {
  /** The methods declared directly in the holder's body, in order. */
  default List<RMethod> getMethods() {
    // Builds a new list on each call, so a caller may change it without touching the holder.
    List<RMethod> methods = new ArrayList<>();
    for (RPsiStructureElement element : getStructureElements()) {
      if (element instanceof RMethod method) methods.add(method);
    }
    return methods;
  }

  /** The first method of the holder with the given name, or null. */
  default RMethod findMethodByName(String text) {
    for (RMethod method : getMethods()) {
      // Calls equals on text, so a null text throws. A method whose getName is null never matches.
      if (text.equals(method.getName())) return method;
    }
    return null;
  }
}
