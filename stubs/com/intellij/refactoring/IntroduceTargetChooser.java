// Stand-in for the host platform: lets the user pick which of the nested expressions at the caret to introduce.
// There is no popup here: the first (preselected) expression is taken.
package com.intellij.refactoring;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pass;
import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.function.Function;

public final class IntroduceTargetChooser {
  private IntroduceTargetChooser() {
  }

  public static <T extends PsiElement> void showChooser(Editor editor, List<? extends T> expressions, Pass<? super T> callback,
                                                        Function<? super T, String> renderer) {
    if (!expressions.isEmpty()) callback.pass(expressions.get(0));
  }
}
