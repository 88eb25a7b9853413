// Stand-in for the host platform: a structure model of a file with a given root node.
package com.intellij.ide.structureView;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public class StructureViewModelBase extends TextEditorBasedStructureViewModel {
  private final StructureViewTreeElement myRoot;

  public StructureViewModelBase(PsiFile psiFile, Editor editor, StructureViewTreeElement root) {
    super(editor, psiFile);
    myRoot = root;
  }

  public StructureViewModelBase(PsiFile psiFile, StructureViewTreeElement root) {
    this(psiFile, null, root);
  }

  @Override
  public StructureViewTreeElement getRoot() {
    return myRoot;
  }
}
