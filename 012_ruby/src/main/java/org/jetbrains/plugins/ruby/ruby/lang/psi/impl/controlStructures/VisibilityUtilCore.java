package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

public class VisibilityUtilCore {
  /** The visibility a keyword sets ({@code public}, {@code protected}, {@code private}), or null for any other name. */
  public static @Nullable Visibility getVisibility(@Nullable String name) {
    // Linear scan over the enum constants; a null or unknown name matches none and gives null.
    for (Visibility visibility : Visibility.values()) {
      if (visibility.getPresentableName().equals(name)) return visibility;
    }
    return null;
  }

  /** Whether the node is a call of a visibility keyword ({@code private}, {@code private :name}, ...). */
  public static boolean isVisibilityChangeCall(@Nullable ASTNode node) {
    // True whether or not the call has arguments; only the command name decides.
    return node != null && node.getPsi() instanceof RPossibleCall call && getVisibility(call.getCommand()) != null;
  }
}
