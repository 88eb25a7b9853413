/*
 * Ties a bare identifier statement inside a FactoryBot body to a sequence of the same name, so
 * that searches for that sequence find it. It has no resolve target and works only through
 * isReferenceTo. The factory reference from the same provider is on the same identifier.
 */
package org.jetbrains.plugins.ruby.factoryBot.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotSequence;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class RubyFactoryBotImplicitSequenceReference extends PsiReferenceBase<RIdentifier> {

  RubyFactoryBotImplicitSequenceReference(@NotNull RIdentifier identifier) {
    super(identifier,
          new TextRange(0, identifier.getTextLength()),
          true);
  }

  @Override
  public PsiElement handleElementRename(@NotNull final String newElementName) {
    // The identifier is left as it is, so a sequence rename does not change this text.
    return myElement;
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    String name = myElement.getName();
    if (name == null) return false;

    RubyFactoryBotSequence sequence = RubyFactoryBotSequence.findByName(myElement.getProject(), myElement.getResolveScope(), name);
    PsiManager manager = element.getManager();

    // The lookup scope is the identifier's resolve scope. The result is true once any sequence
    // declaration is equivalent to the target.
    return ContainerUtil.or(sequence.getDeclarations(),
                            fakeElement -> manager.areElementsEquivalent(fakeElement, element));
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    return null;
  }
}
