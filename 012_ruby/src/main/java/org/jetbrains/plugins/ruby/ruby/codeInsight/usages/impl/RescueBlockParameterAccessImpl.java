/*
 * Models a usage that is the parameter of a Ruby rescue clause and keeps the enclosing rescue
 * block. The block's exception expression acts as the type element. getType resolves that
 * expression's reference to a symbol and builds a type from the symbol. If the expression is
 * absent, it uses the type named Exception.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RescueBlockParameterAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;

public class RescueBlockParameterAccessImpl extends AccessImpl implements RescueBlockParameterAccess {
  @NotNull
  private final RRescueBlock myRescueBlock;

  public RescueBlockParameterAccessImpl(@NotNull RPsiElement usage, @NotNull RRescueBlock rescueBlock) {
    super(usage);
    myRescueBlock = rescueBlock;
  }

  @Override
  @Nullable
  public RPsiElement getTypeElement() {
    return myRescueBlock.getException();
  }

  @Override
  public RType getType() {
    RPsiElement typeElement = getTypeElement();
    if (typeElement != null) {
      PsiReference psiReference = typeElement.getReference();
      // it is symbol of identifier in expressions like Object => Object
      // or symbol of CONST_NAME in ptrn like a::Object
      Symbol symbol = ResolveUtil.resolveToSymbolWithCaching(psiReference);
      // A resolved symbol wins over the default, so an expression naming a custom error class
      // gives that class's type.
      if (symbol != null)
        return RTypeFactory.createTypeBySymbol(symbol);
    }
    // Reached when getTypeElement is null or resolution finds no symbol; the name Exception is
    // looked up in the rescue block's project.
    return RTypeFactory.createTypeByFQN(myRescueBlock.getProject(), "Exception");
  }

  @NotNull
  public RPsiElement getScope() {
    // Callers get the whole rescue block as the region where this access applies.
    return myRescueBlock;
  }
}
