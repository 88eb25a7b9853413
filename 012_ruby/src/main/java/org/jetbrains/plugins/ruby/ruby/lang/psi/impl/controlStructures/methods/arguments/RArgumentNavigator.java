/*
 * Maps an identifier to the parameter it declares, by checking both its parent and identity.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.arguments;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;

/**
 * Finds the parameter an identifier declares.
 */
public final class RArgumentNavigator {
  private RArgumentNavigator() {
  }

  @Nullable
  public static RArgument getByParameter(@Nullable PsiElement identifier) {
    // Only the parameter's own getIdentifier matches; any other child of the parameter gives null.
    return identifier != null && identifier.getParent() instanceof RArgument argument && argument.getIdentifier() == identifier
           ? argument : null;
  }
}
