// Stand-in for the host platform: a usage at a range of a file.
package com.intellij.find.usages.api;

import com.intellij.model.Pointer;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.usages.impl.rules.UsageType;

public interface PsiUsage extends Usage {
  @Override
  Pointer<? extends PsiUsage> createPointer();

  PsiFile getFile();

  TextRange getRange();

  boolean getDeclaration();

  default UsageType getUsageType() {
    return null;
  }

  static PsiUsage textUsage(PsiSymbolDeclaration declaration) {
    return textUsage(declaration.getDeclaringElement(), declaration.getRangeInDeclaringElement(), true);
  }

  static PsiUsage textUsage(PsiSymbolReference reference) {
    return textUsage(reference.getElement(), reference.getRangeInElement(), false);
  }

  static PsiUsage textUsage(PsiElement element, TextRange rangeInElement, boolean declaration) {
    return new TextUsage(element.getContainingFile(), rangeInElement.shiftRight(element.getTextRange().getStartOffset()), declaration);
  }

  record TextUsage(PsiFile getFile, TextRange getRange, boolean getDeclaration) implements PsiUsage {
    @Override
    public Pointer<TextUsage> createPointer() {
      // A hard pointer: unlike the platform's smart one, its range does not follow edits.
      return Pointer.hardPointer(this);
    }
  }
}
