/*
 * Base structure node that pairs a PSI element with its ERB file. It finds its children by running
 * an ErbStructureViewPsiVisitor over the element's children.
 */
package org.jetbrains.plugins.ruby.erb.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This is a basic class for <code>.erb</code> structure elements.
 * It will be used to provide structure elements for <code>ruby-code</code> embedded into <code>.erb</code> file
 */
public class ErbStructureViewElement extends PsiTreeElementBase<PsiElement> {
  /**
   * Kept so each visitor created in getChildrenBase receives the ERB file.
   */
  @NotNull protected final PsiFile myErbFile;

  protected ErbStructureViewElement(@NotNull PsiElement psiElement, @NotNull PsiFile erbFile) {
    super(psiElement);
    myErbFile = erbFile;
  }

  @Override
  public @Nullable String getPresentableText() {
    // Has no label of its own; subclasses may override this.
    return null;
  }

  public @NotNull Collection<StructureViewTreeElement> getChildrenBase() {
    PsiElement psiElement = getElement();
    if (psiElement == null) {
      return Collections.emptyList();
    }
    else {
      // A new visitor on each call means children are gathered afresh every time, with no state
      // carried over from earlier calls.
      ErbStructureViewPsiVisitor visitor = new ErbStructureViewPsiVisitor(myErbFile);
      psiElement.acceptChildren(visitor);
      return visitor.getElements();
    }
  }
}
