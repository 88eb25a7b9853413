/*
 * Picks the list renderer for goto-target popups: Ruby PSI elements that are also named get
 * RubyElementListCellRenderer.
 */
package org.jetbrains.plugins.ruby.testing.actions;

import com.intellij.codeInsight.navigation.GotoTargetHandler;
import com.intellij.codeInsight.navigation.GotoTargetRendererProvider;
import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public final class RubyGotoTargetRendererProvider implements GotoTargetRendererProvider {
  @Override
  public PsiElementListCellRenderer getRenderer(@NotNull final PsiElement element, @NotNull final GotoTargetHandler.GotoData gotoData) {
    if (element instanceof RPsiElement && element instanceof PsiNamedElement) {
      return new RubyElementListCellRenderer();
    }
    // Any other element gets null, which leaves rendering to other providers or the default
    // renderer.
    return null;
  }
}
