/*
 * Wraps one debugger step variant together with the source element it maps to. The text comes from
 * the variant, and the highlight range is the element's text range. The handler sends the id,
 * copied once at construction, to the debug process to start the step. Block-type variants get the
 * platform function icon, and every other type gets the Rails action-method icon.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.ui.IconManager;
import com.intellij.ui.PlatformIcons;
import com.intellij.xdebugger.stepping.XSmartStepIntoVariant;

import icons.RubyIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.rubyforge.debugcommons.model.RubyStepVariant;
import org.rubyforge.debugcommons.model.RubySuspensionLocation;

public final class RubySmartStepIntoVariant extends XSmartStepIntoVariant {

  @Nullable
  @Override
  public Icon getIcon() {
    return  myVariant.getType() == RubySuspensionLocation.Type.BLOCK ? IconManager.getInstance().getPlatformIcon(PlatformIcons.Function) :
     RubyIcons.Rails.ActionMethod;
  }

  @NotNull
  private final RubyStepVariant myVariant;
  @NotNull
  private final PsiElement myElement;
  /**
   * Copied from the variant in the constructor, and getId returns this copy.
   */
  private final int myId;



  public RubySmartStepIntoVariant(@NotNull RubyStepVariant variant, @NotNull PsiElement element) {
    myVariant = variant;
    myId = variant.getId();
    myElement = element;
  }

  @NotNull
  @Override
  public String getText() {
    return myVariant.getText();
  }

  @Nullable
  @Override
  public TextRange getHighlightRange() {
    return myElement.getTextRange();
  }

  public int getId() {
    return myId;
  }

  @TestOnly
  @NotNull
  public RubyStepVariant getVariant() {
    return myVariant;
  }
}
