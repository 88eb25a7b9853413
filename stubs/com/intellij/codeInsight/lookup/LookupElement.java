// Stand-in for the host platform: an item of a completion list.
package com.intellij.codeInsight.lookup;

import java.util.Set;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import java.util.Set;

public abstract class LookupElement extends UserDataHolderBase {
  public static final LookupElement[] EMPTY_ARRAY = new LookupElement[0];

  public abstract String getLookupString();

  public Set<String> getAllLookupStrings() {
    return Set.of(getLookupString());
  }

  public Object getObject() {
    return this;
  }

  public PsiElement getPsiElement() {
    Object o = getObject();
    return o instanceof PsiElement element ? element : null;
  }

  public boolean isValid() {
    // Always true in this stub; the platform's version is false when the object is a PSI element
    // that is no longer valid.
    return true;
  }

  public void handleInsert(InsertionContext context) {
  }

  public AutoCompletionPolicy getAutoCompletionPolicy() {
    return AutoCompletionPolicy.SETTINGS_DEPENDENT;
  }

  /** A renderer for the part of the presentation that is costly to compute, or null. */
  public LookupElementRenderer<? extends LookupElement> getExpensiveRenderer() {
    return null;
  }

  public boolean isWorthShowingInAutoPopup() {
    return false;
  }

  /** This item as the given class, or null when it is not one. */
  public <T> T as(Class<T> aClass) {
    return aClass.isInstance(this) ? aClass.cast(this) : null;
  }

  public void renderElement(LookupElementPresentation presentation) {
    presentation.setItemText(getLookupString());
  }

  @Override
  public String toString() {
    return getLookupString();
  }
}
