/*
 * Wraps a Ruby PSI element as a member-chooser entry, taking its presentation text and icon, and
 * identifies entries by nesting-aware FQN so equal symbols compare and hash alike. Parent nodes
 * are built by wrapping the element's parent container. The method-only details return empty
 * strings for other elements.
 */
package org.jetbrains.plugins.ruby.ruby.actions.generate;

import com.intellij.codeInsight.generation.MemberChooserObject;
import com.intellij.codeInsight.generation.PsiElementMemberChooserObject;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.psi.PsiElement;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.presentation.RMethodPresentationUtil;

public class RubyClassMemberImpl extends PsiElementMemberChooserObject implements RubyClassMember {

  public <T extends PsiElement & NavigationItem> RubyClassMemberImpl(@NotNull final T psiElement) {
    // A missing presentation gives empty text and no icon.
    super(
        psiElement,
        Optional.ofNullable(psiElement.getPresentation())
            .map(ItemPresentation::getPresentableText)
            .orElse(""),
        Optional.ofNullable(psiElement.getPresentation())
            .map(p -> p.getIcon(true))
            .orElse(null)
    );
  }

  @Override
  public boolean equals(@Nullable final Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj == null || !this.getClass().equals(obj.getClass())) {
      return false;
    }
    final var fqn = getFqnWithNesting();
    final var thatFqn = ((RubyClassMember)obj).getFqnWithNesting();
    // FQN equality is used only when both FQNs are valid; otherwise the superclass comparison
    // decides.
    return fqn != FQN.INVALID && thatFqn != FQN.INVALID
        ? fqn.equals(thatFqn)
        : super.equals(obj);
  }

  @Override
  public MemberChooserObject getParentNodeDelegate() {
    // Assumes the wrapped element is an RPsiElement; a null parent container means the entry has
    // no parent node.
    final var element = (RPsiElement)getPsiElement();
    final var parent = element.getParentContainer();
    if (parent == null) return null;

    return new RubyClassMemberImpl(parent);
  }

  @Override
  public PsiElement getElement() {
    return getPsiElement();
  }

  @Override
  @NotNull
  public String getLookupItemString() {
    return getFqnWithNesting().getShortName();
  }

  @Override
  @NotNull
  public String getContainerClassName() {
    final var element = getElement();
    if (!(element instanceof RMethod)) return "";
    final var callerFqn = ((RMethod)element).getFQNWithNesting().getCallerFQN();
    // A method whose caller FQN is invalid is reported under Object; elements that are not methods
    // give an empty name.
    return Optional.of(callerFqn)
        .filter(f -> f != FQN.INVALID)
        .map(FQN::getFullPath)
        .orElse("Object");
  }

  @NotNull
  @Override
  public String getPresentableParametersSignature() {
    final var element = getElement();
    if (!(element instanceof RMethod)) return "";
    return RMethodPresentationUtil.formatName((RMethod)element, RMethodPresentationUtil.SHOW_PARAMETERS);
  }

  @Override
  public int hashCode() {
    final var fqn = getFqnWithNesting();
    // Mirrors equals: entries with a valid FQN hash by that FQN, so entries equal by FQN share a
    // hash code.
    return fqn != FQN.INVALID ? fqn.hashCode() : super.hashCode();
  }

}
