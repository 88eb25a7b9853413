/*
 * Extends the Ruby completion item with an optional PSI element, exposed through getPsiElement and
 * included in equality and hashing. Both constructors pass no type icon. Rendering uses the stored
 * fields directly, so unlike the base class an empty tail or type text is passed through rather
 * than turned into null, and no type icon is set.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.psi.PsiElement;

import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RubyPsiLookupElement extends RubyLookupElement {

  @Nullable
  private final PsiElement myElement;

  public RubyPsiLookupElement(@NotNull String lookupString,
                             @Nullable String tail,
                             @Nullable String typeText,
                             @Nullable PsiElement element,
                             boolean bold,
                             @Nullable Icon icon,
                             @NotNull InsertHandler<RubyLookupElement> insertHandler) {
    super(lookupString, tail, typeText, bold, icon, null, insertHandler);
    myElement = element;
  }

  public RubyPsiLookupElement(@NotNull String lookupString,
                             @Nullable String tail,
                             @Nullable String typeText,
                             @Nullable PsiElement element,
                             boolean bold,
                             @Nullable Icon icon) {
    super(lookupString, tail, typeText, bold, icon, null);
    myElement = element;
  }

  /**
   * Bypasses the base getters: a tail of "" reaches the presentation as "" rather than null.
   */
  @Override
  public void renderElement(@NotNull LookupElementPresentation presentation) {
    presentation.setItemText(myLookupString);
    presentation.setItemTextBold(isBold);
    presentation.setTailText(myTailText);
    presentation.setTypeText(myTypeText);
    presentation.setIcon(myIcon);
  }

  @Nullable
  @Override
  public PsiElement getPsiElement() {
    return myElement;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) return true;
    if (object == null || getClass() != object.getClass()) return false;
    if (!super.equals(object)) return false;

    RubyPsiLookupElement element = (RubyPsiLookupElement) object;
    // Beyond the text fields checked by the base equals, items must also point at the same
    // element, with null matching only null.
    return Objects.equals(myElement, element.myElement);
  }

  @Override
  public int hashCode() {
    // Extends the base hash with the element's hash, 0 for null, matching the extra equality
    // check.
    return super.hashCode() * 31 + Objects.hashCode(myElement);
  }
}
