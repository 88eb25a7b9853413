package org.jetbrains.plugins.ruby.ruby.model.psi.reference;

import com.intellij.model.Symbol;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.EnumSet;
import java.util.SequencedCollection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.reference.PsiSymbolReferenceBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName.RubyQualifiedNameCompletionTarget;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyQualifiedNameSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubySingletonSymbol;
import org.jetbrains.plugins.ruby.ruby.model.psi.RubyResolveUtil;

/**
 * Reference to a name inside a container, such as the part after a qualifier; it resolves through
 * the container symbol and its FQN.
 */
public final class RubyQualifiedNameSymbolReference extends PsiSymbolReferenceBase<PsiElement> implements RubyPsiSymbolReference {
  private final @NotNull RubyContainerSymbol myContainer;
  private final @NotNull FQN myContainerFqn;
  private final @NotNull String myQualifiedName;
  private final @NotNull EnumSet<RubyQualifiedNameCompletionTarget> myCompletionTargets;

  /**
   * Initializes a new instance of the Ruby PSI symbol reference.
   *
   * @param element            element containing a PSI symbol reference
   * @param rangeInElement     a symbol reference range within a reference element
   * @param container          a qualifier of a qualified name
   * @param containerFqn       an FQN corresponding to a container symbol
   * @param qualifiedName      a name of a symbol to search
   * @param completionTargets  completion targets for the reference
   */
  RubyQualifiedNameSymbolReference(@NotNull PsiElement element,
                                   @NotNull TextRange rangeInElement,
                                   @NotNull RubyContainerSymbol container,
                                   @NotNull FQN containerFqn,
                                   @NotNull String qualifiedName,
                                   @NotNull EnumSet<RubyQualifiedNameCompletionTarget> completionTargets) {
    super(element, rangeInElement);

    myContainer = container;
    myContainerFqn = containerFqn;
    myQualifiedName = qualifiedName;
    // The completion targets are copied, so later changes to the caller's set do not affect this
    // reference.
    myCompletionTargets = EnumSet.copyOf(completionTargets);
  }

  /**
   * Returns the stored set itself, so changes made through it change this reference.
   */
  public @NotNull EnumSet<RubyQualifiedNameCompletionTarget> getCompletionTargets() {
    return myCompletionTargets;
  }

  public @NotNull RubyContainerSymbol getContainer() {
    return myContainer;
  }

  public @NotNull FQN getContainerFqn() {
    return myContainerFqn;
  }

  public @NotNull String getQualifiedName() {
    return myQualifiedName;
  }

  /**
   * Singleton symbols are never matched, even if their name fits.
   */
  @Override
  public boolean resolvesTo(@NotNull Symbol target) {
    if (target instanceof RubySingletonSymbol) {
      return false;
    }

    if (target instanceof RubyQualifiedNameSymbol qualifiedNameSymbol) {
      // compare against the last segment of the qualified name
      String nameToCheck = ObjectUtils.coalesce(StringUtil.substringAfterLast(myQualifiedName, "::"), myQualifiedName);
      return qualifiedNameSymbol.getName().equals(nameToCheck) && super.resolvesTo(target);
    }
    return false;
  }

  /**
   * Resolution is delegated with the container and its FQN, so the result depends on the qualifier
   * as well as the name.
   */
  @Override
  protected @NotNull SequencedCollection<? extends Symbol> resolveReferenceImpl() {
    return RubyResolveUtil.resolveQualifiedName(myProject, mySearchScope, myContainer, myContainerFqn, myQualifiedName);
  }
}
