// Stand-in for the host platform: a structure model over a file open in an editor; the element at the caret is
// the nearest parent of a suitable class.
package com.intellij.ide.structureView;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class TextEditorBasedStructureViewModel implements StructureViewModel {
  private final Editor myEditor;
  private final PsiFile myFile;

  protected TextEditorBasedStructureViewModel(PsiFile file) {
    this(null, file);
  }

  protected TextEditorBasedStructureViewModel(Editor editor, PsiFile file) {
    myEditor = editor;
    myFile = file;
  }

  protected PsiFile getPsiFile() {
    return myFile;
  }

  public Editor getEditor() {
    return myEditor;
  }

  @Override
  public Object getCurrentEditorElement() {
    if (myEditor == null) return null;
    PsiElement element = myFile.findElementAt(myEditor.getCaretModel().getOffset());
    while (element != null && !(element instanceof PsiFile)) {
      if (isSuitable(element)) return element;
      element = element.getParent();
    }
    return null;
  }

  protected boolean isSuitable(PsiElement element) {
    if (element == null) return false;
    for (Class<?> suitableClass : getSuitableClasses()) {
      if (suitableClass.isInstance(element)) return true;
    }
    return false;
  }

  protected Class<?>[] getSuitableClasses() {
    return new Class<?>[0];
  }
}
