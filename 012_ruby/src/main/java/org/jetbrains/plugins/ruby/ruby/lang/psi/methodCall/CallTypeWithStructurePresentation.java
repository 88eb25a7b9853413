package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.navigation.ItemPresentation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/** A call type whose calls are shown in the file structure, the way it presents them. */
public interface CallTypeWithStructurePresentation {
  /**
   * How the call's node is labelled in the structure view.
   */
  @NotNull
  ItemPresentation getPresentation(@NotNull RPossibleCall call);

  /** The element the structure shows for the call: the call itself unless the type names a declaration. */
  @NotNull
  default RPsiElement getStructureViewElement(@NotNull RPossibleCall call) {
    return call;
  }

  /** True when the call's node in the structure may hold children (the calls of its block). */
  default boolean canHaveChildren(@NotNull RPossibleCall call) {
    // A leaf by default. Override this for types whose block holds declarations.
    return false;
  }
}
