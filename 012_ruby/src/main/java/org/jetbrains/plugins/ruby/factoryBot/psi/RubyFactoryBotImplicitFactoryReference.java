/*
 * Adds find-usages and rename support for a bare identifier statement inside a FactoryBot body
 * that names a factory. The reference is soft and resolve returns null, so matching is done in
 * isReferenceTo, which looks up the factory by the identifier's text and compares each of its
 * declarations with the target. Renaming turns the implicit form into an explicit association call
 * that keeps the old attribute name.
 */
package org.jetbrains.plugins.ruby.factoryBot.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class RubyFactoryBotImplicitFactoryReference extends PsiReferenceBase<RIdentifier> {

  RubyFactoryBotImplicitFactoryReference(@NotNull RIdentifier identifier) {
    // The range spans the whole identifier, and the soft flag keeps a name that matches no factory
    // from being reported as an error.
    super(identifier,
          new TextRange(0, identifier.getTextLength()),
          true);
  }

  @Override
  public PsiElement handleElementRename(@NotNull final String newElementName) throws IncorrectOperationException {
    String name = myElement.getName();
    // Without a name there is nothing to keep as the attribute, so the rename is refused.
    if (name == null) {
      throw new IncorrectOperationException();
    }

    // the implicit association is rewritten into an explicit one pointing to the renamed factory
    RPsiElement element = RubyElementFactoryCore.createExpressionFromText(myElement,
                                                                          "association :" + name + ", factory: :" + newElementName);
    // For example, user renamed to admin gives `association :user, factory: :admin`. If that text
    // does not parse into a call, it throws instead of putting some other node into the tree.
    if (!(element instanceof RCall)) throw new IncorrectOperationException();

    return myElement.replace(element);
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    String name = myElement.getName();
    if (name == null) return false;

    RubyFactoryBotFactory factory = RubyFactoryBotFactory.findByName(myElement.getProject(), myElement.getResolveScope(), name);
    PsiManager manager = element.getManager();

    // Any declaration equivalent to the target counts as a match, and a factory with no
    // declarations never matches.
    return ContainerUtil.or(factory.getDeclarations(),
                            fakeElement -> manager.areElementsEquivalent(fakeElement, element));
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    // The platform matches usages through isReferenceTo rather than through a resolve target.
    return null;
  }
}
