/*
 * Picks the element to color for a call: the command's own command, otherwise the command,
 * otherwise the call itself.
 */
package org.jetbrains.plugins.ruby.ruby.lang.annotator;

import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

final class RubyAnnotatorUtil {
  private RubyAnnotatorUtil() {
  }

  @NotNull
  static PsiElement getHighlightElementForCall(@NotNull RPossibleCall call) {
    final PsiElement command = call.getPsiCommand();
    // A command that is itself a call is unwrapped one more level and falls back to that command
    // when it has none.
    if (command instanceof RPossibleCall) {
      return ObjectUtils.coalesce(((RPossibleCall)command).getPsiCommand(), command);
    }
    return ObjectUtils.coalesce(command, call);
  }
}
