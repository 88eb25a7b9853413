// Stand-in for the host platform: asks whether to replace only the selected occurrence or all of them. There is no
// popup here: the first (preselected) choice, the selected occurrence only, is taken.
package com.intellij.refactoring.introduce.inplace;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pass;
import com.intellij.psi.PsiElement;

import java.util.List;

public class OccurrencesChooser<T> {
  public enum ReplaceChoice {
    NO, NO_WRITE, ALL
  }

  private final Editor myEditor;

  protected OccurrencesChooser(Editor editor) {
    myEditor = editor;
  }

  public static <T extends PsiElement> OccurrencesChooser<T> simpleChooser(Editor editor) {
    return new OccurrencesChooser<>(editor);
  }

  public void showChooser(T selectedOccurrence, List<? extends T> allOccurrences, Pass<? super ReplaceChoice> callback) {
    callback.pass(ReplaceChoice.NO);
  }
}
