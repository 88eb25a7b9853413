/*
 * Carries a documented method's name, symbol type, parameters and annotation data, and builds a
 * typed synthetic symbol from them when asked. The three-argument constructor serves RDoc-style
 * declarations: it has no name element, uses ANY_ARGUMENTS and builds the annotation data from
 * nulls. The full constructor takes everything from a YARD directive. The symbol it returns
 * overrides getAnnotationData to hand back the stored data, which is how the documented types
 * reach whoever reads the symbol.
 */
package org.jetbrains.plugins.ruby.rdoc;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.MethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.AnnotationsHelperCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RTypedSyntheticSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;

/**
 * A method declared in documentation: by RDoc ({@code :method: name}, whose parameters are not given, so any call fits)
 * or by a YARD directive (with its parameters and annotation data).
 */
public final class DocumentationMethodImpl implements DocumentationSymbol<RTypedSyntheticSymbol>,
                                                      DocumentationMethodSymbol<RangeInDocumentFakePsiElement> {
  private final @Nullable RangeInDocumentFakePsiElement myPsiElement;
  /**
   * Null when the object is built through the three-argument constructor.
   */
  private final @Nullable MethodNameFakePsiElement myNameElement;
  private final @NotNull String myName;
  private final @NotNull Type myType;
  /**
   * Also holds where each parameter is written, but only its ArgumentInfo list goes into the
   * symbol.
   */
  private final @NotNull DocumentationMethodSymbolArguments myArguments;
  private final @NotNull MethodAnnotationData myAnnotationData;

  public DocumentationMethodImpl(@Nullable RangeInDocumentFakePsiElement psiElement, @NotNull String name, @NotNull Type type) {
    // No element list is given, since RDoc names no parameters; createAnnotationData(null, null)
    // keeps myAnnotationData non-null.
    this(psiElement, null, name, type, new DocumentationMethodSymbolArguments(RTypedSyntheticSymbol.ANY_ARGUMENTS, null),
         AnnotationsHelperCore.createAnnotationData(null, null));
  }

  public DocumentationMethodImpl(@Nullable RangeInDocumentFakePsiElement psiElement, @Nullable MethodNameFakePsiElement nameElement,
                                 @NotNull String name, @NotNull Type type, @NotNull DocumentationMethodSymbolArguments arguments,
                                 @NotNull MethodAnnotationData annotationData) {
    myPsiElement = psiElement;
    myNameElement = nameElement;
    myName = name;
    myType = type;
    myArguments = arguments;
    myAnnotationData = annotationData;
  }

  @Override
  public @Nullable RangeInDocumentFakePsiElement getPsiElement() {
    return myPsiElement;
  }

  public @Nullable MethodNameFakePsiElement getNameElement() {
    return myNameElement;
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  public @NotNull Type getType() {
    return myType;
  }

  @Override
  public @NotNull DocumentationMethodSymbolArguments getArguments() {
    return myArguments;
  }

  public @NotNull MethodAnnotationData getAnnotationData() {
    return myAnnotationData;
  }

  /** Its type and the types of its parameters come from the annotation data. */
  @Override
  public @NotNull RTypedSyntheticSymbol getSyntheticSymbol(@Nullable Symbol parent, @NotNull PsiElement holder,
                                                           @Nullable PsiElement invocationPoint) {
    // The return type here is always REmptyType.INSTANCE, unlike DocumentationMember, which
    // resolves a documented one. Each call makes a new anonymous subclass that closes over this
    // object's annotation data.
    return new RTypedSyntheticSymbol(holder.getProject(), myName, myType, parent, REmptyType.INSTANCE, myArguments.getArgumentInfos(),
                                     myPsiElement) {
      @Override
      public MethodAnnotationData getAnnotationData() {
        return myAnnotationData;
      }
    };
  }
}
