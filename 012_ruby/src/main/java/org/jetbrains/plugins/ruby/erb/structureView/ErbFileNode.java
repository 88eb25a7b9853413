/*
 * Builds the structure-view node for a whole ERB file. Its children are one ErbScriptNode for each
 * ERB code injection tag found near the top of the PSI tree.
 */
package org.jetbrains.plugins.ruby.erb.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.html.HtmlDocumentImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.erb.psi.ErbCodeInjectionTag;
import org.jetbrains.plugins.ruby.erb.psi.ErbFile;

public class ErbFileNode extends PsiTreeElementBase<ErbFile> {
  public ErbFileNode(ErbFile cFile) {
    super(cFile);
  }

  @Override
  public @NotNull Collection<StructureViewTreeElement> getChildrenBase() {
    ErbFile file = getElement();
    // A node whose PSI element is gone yields no children instead of failing.
    if (file == null) return Collections.emptyList();

    List<StructureViewTreeElement> children = new ArrayList<>();

    PsiElement[] psiElements = file.getChildren();

    // When the first child is an HTML document, the search moves one level down into that
    // document's children; tags nested deeper are not found.
    if (psiElements.length > 0 && psiElements[0] instanceof HtmlDocumentImpl) {
      psiElements = psiElements[0].getChildren();
    }

    for (PsiElement child : psiElements) {
        // Children of any other kind are skipped, so plain markup adds no nodes.
        if (child instanceof ErbCodeInjectionTag) {
          children.add(new ErbScriptNode((ErbCodeInjectionTag)child));
      }
    }

    return children;
  }

  @Override
  public String getPresentableText() {
    ErbFile file = getElement();
    // Returns null when the element is gone, matching the empty children case.
    return file == null ? null : file.getName();
  }
}
