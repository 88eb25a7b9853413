/*
 * Presents the new name introduced by a Ruby alias statement as a standalone named PSI element
 * with the alias icon, so it can take part in searches and renames. Language, language level,
 * parent container and name all come from the wrapped alias statement. Text, offset, length and
 * range come from the statement's PSI node for the new name. When that node is absent, text and
 * range are null, length and offset are zero, and setName does nothing. Two instances are
 * equivalent exactly when they wrap equal alias statements.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.icons.AllIcons;
import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.findUsages.RubySearchableFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtilCore;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public final class RubyAliasMethodNameFakePsiElement extends FakePsiElement implements RPsiElement, PsiNamedElement, RubySearchableFakePsiElement {
  /**
   * The alias statement whose new name this element stands for; every query reads through it on
   * demand, so nothing here goes stale.
   */
  private final RAliasStatement myAliasStatement;

  public RubyAliasMethodNameFakePsiElement(@NotNull RAliasStatement aliasStatement) {
    myAliasStatement = aliasStatement;
  }

  @Override
  @Nullable
  public LanguageLevel getLanguageLevel() {
    return myAliasStatement.getLanguageLevel();
  }

  @NotNull
  public Icon getIcon(boolean flags) {
    return AllIcons.Nodes.Alias;
  }

  @Override
  public @NotNull Language getLanguage() {
    return myAliasStatement.getLanguage();
  }

  @Override
  @Nullable
  public String getName() {
    return myAliasStatement.getNewName();
  }

  /**
   * Returns the alias statement itself rather than the statement's parent, so a walk up the tree
   * from this element reaches the alias statement first.
   */
  @Override
  public PsiElement getParent() {
    return myAliasStatement;
  }

  @Override
  @Nullable
  public RContainer getParentContainer() {
    return myAliasStatement.getParentContainer();
  }

  @Override
  @Nullable
  public @NonNls String getText() {
    // Null when the statement has no new-name node, for example while the code is still
    // incomplete.
    return ObjectUtils.doIfNotNull(myAliasStatement.getPsiNewName(), PsiElement::getText);
  }

  @Override
  public int getTextLength() {
    return myAliasStatement.getPsiNewName() != null ? myAliasStatement.getPsiNewName().getTextLength() : 0;
  }

  @Override
  public int getTextOffset() {
    return myAliasStatement.getPsiNewName() != null ? myAliasStatement.getPsiNewName().getTextOffset() : 0;
  }

  @Override
  @Nullable
  public TextRange getTextRange() {
    return ObjectUtils.doIfNotNull(myAliasStatement.getPsiNewName(), PsiElement::getTextRange);
  }

  /**
   * Compares the wrapped statements, so two separately created wrappers for the same alias count
   * as the same element.
   */
  @Override
  public boolean isEquivalentTo(@Nullable PsiElement another) {
    if (another instanceof RubyAliasMethodNameFakePsiElement) {
      RubyAliasMethodNameFakePsiElement methodName = ((RubyAliasMethodNameFakePsiElement)another);
      return myAliasStatement.equals(methodName.myAliasStatement);
    }
    return false;
  }

  @Override
  @Nullable
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    // The rename is applied to the new-name node, and its result is returned; with no such node,
    // nothing is renamed and null is returned.
    return ObjectUtils.doIfNotNull(myAliasStatement.getPsiNewName(), newName -> RNameUtilCore.rename(newName, name));
  }
}
