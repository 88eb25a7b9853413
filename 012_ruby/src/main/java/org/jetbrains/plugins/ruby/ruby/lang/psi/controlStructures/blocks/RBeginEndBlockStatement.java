package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks;

import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RBeginEndBlockStatement extends RPsiElement {
  /** The statements between {@code begin} and {@code end}, with their {@code rescue}, {@code else} and {@code ensure}. */
  default RBodyStatement getBody() {
    // Only a direct child counts; null when the statement has no body child.
    return PsiTreeUtil.getChildOfType(this, RBodyStatement.class);
  }
}
