package org.jetbrains.plugins.ruby.gem.module.rbenv;

import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemset;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvLocalGemset;

/**
 * Visits the entries of an rbenv gemsets file: gemset names and local gemset folders.
 */
public abstract class RbenvElementVisitor extends PsiElementVisitor {
  /**
   * Falls back to visitElement, so a visitor overriding only visitElement still sees gemsets.
   */
  public void visitGemset(@NotNull RbenvGemset gemset) {
    visitElement(gemset);
  }

  /**
   * Falls back to visitElement, as visitGemset does.
   */
  public void visitLocalGemset(@NotNull RbenvLocalGemset localGemset) {
    visitElement(localGemset);
  }
}
