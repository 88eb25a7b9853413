package org.jetbrains.plugins.ruby.ruby.lang.psi;

import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/** A method definition, written alone or as the argument of a visibility call ({@code private def foo}). */
public interface RMethodWithPossibleInlineVisibilityModifier {
  /** The method the element defines: the element itself, or the one method a visibility call takes; otherwise null. */
  static @Nullable RMethodWithPossibleInlineVisibilityModifier from(@Nullable RPsiStructureElement element) {
    if (element instanceof RMethod method) return method;
    if (element instanceof RCall call &&
        call.getCommand() != null &&
        Set.of("private", "protected", "public", "module_function", "private_class_method", "public_class_method").contains(call.getCommand())) {
      List<RPsiElement> arguments = call.getArguments();
      // It must be exactly one argument, and that argument must be a method: "private :a, def b;
      // end" has two arguments and gives null.
      if (arguments.size() == 1 && arguments.get(0) instanceof RMethod method) return method;
    }
    return null;
  }
}
