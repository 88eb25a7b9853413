// Stand-in for the host platform: the structure view of a template file, made from the model of its template
// language's view.
package com.intellij.ide.structureView.impl;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import java.util.function.BiFunction;

public final class TemplateLanguageStructureViewBuilder {
  private TemplateLanguageStructureViewBuilder() {
  }

  public static StructureViewBuilder create(PsiFile file, BiFunction<? super PsiFile, ? super Editor, ? extends StructureViewModel> modelFactory) {
    PsiFile templateFile = file.getViewProvider().getPsi(file.getViewProvider().getBaseLanguage());
    PsiFile psi = templateFile != null ? templateFile : file;
    return new TreeBasedStructureViewBuilder() {
      @Override
      public StructureViewModel createStructureViewModel(Editor editor) {
        return modelFactory.apply(psi, editor);
      }
    };
  }
}
