/*
 * Models a qualified name in YARD text on top of the Ruby qualified-reference machinery. The
 * qualifier's own reference decides the type in which the name is looked up, and a symbol filter
 * fixed at construction limits the candidates. A rename rewrites the element's text and reparses
 * it. Equality adds the qualifier reference, element, range and filter to the base comparison.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.references;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.util.Objects;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPsiPolyVariantReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RQualifiedReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RQualifiedReferenceBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;

public class YARDQualifiedReference extends RQualifiedReferenceBase {

  @Nullable
  private final RPsiPolyVariantReference myQualifierReference;

  @NotNull
  private final PsiElement myElement;

  @NotNull
  private final TextRange myRange;

  @NotNull
  private final Predicate<Symbol> myFilter;

  public YARDQualifiedReference(@NotNull PsiElement element,
                                @Nullable RPsiPolyVariantReference qualifierReference,
                                @NotNull String qualifier,
                                @NotNull TextRange range,
                                boolean classModuleOnly) {
    // The name passed to the base is the text under the range, read once here.
    super(element.getProject(), qualifier, range.substring(element.getText()));
    myQualifierReference = qualifierReference;
    myElement = element;
    myRange = range;
    // With classModuleOnly set, only module or class symbols pass; otherwise the general name
    // filter of RQualifiedReference is used.
    myFilter = classModuleOnly ? Symbol.Filter.byTypes(Types.MODULE_OR_CLASS) : RQualifiedReference.NAME_FILTER;
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    final String newElementText = myRange.replace(myElement.getText(), newElementName);
    final RFile rubyFile =
      RubyElementFactoryCore.createRubyFile(getProject(), newElementText);
    // If parsing yields no file, nothing is replaced and the original element is returned.
    return rubyFile == null ? myElement : myElement.replace(rubyFile.getFirstChild());
  }

  @NotNull
  @Override
  public TextRange getRangeInElement() {
    return myRange;
  }

  @NotNull
  @Override
  protected Predicate<Symbol> createFilter(boolean getVariants) {
    // The getVariants flag is ignored, so completion and resolution use the same filter.
    return myFilter;
  }

  @NotNull
  @Override
  public RType getRefObjectType() {
    // The qualifier is resolved to a symbol through the caching resolver. When no symbol is found,
    // the empty type is returned.
    final Symbol symbol = ResolveUtil.resolveToSymbolWithCaching(myQualifierReference);
    return symbol == null ? REmptyType.INSTANCE : RTypeFactory.createTypeBySymbol(symbol);
  }

  @NotNull
  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @NotNull
  @Override
  public String getCanonicalText() {
    // Joins the qualifier and the name with the string form of the tCOLON2 token type.
    return myQualifier + RubyTokenTypes.tCOLON2.toString() + myName;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    YARDQualifiedReference reference = (YARDQualifiedReference)o;
    return Objects.equals(myQualifierReference, reference.myQualifierReference) &&
           Objects.equals(myElement, reference.myElement) &&
           Objects.equals(myRange, reference.myRange) &&
           Objects.equals(myFilter, reference.myFilter);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Objects.hashCode covers the nullable qualifier reference, and the fields match those in
    // equals, so equal references hash alike.
    result = 31 * result + Objects.hashCode(myQualifierReference);
    result = 31 * result + myElement.hashCode();
    result = 31 * result + myRange.hashCode();
    result = 31 * result + myFilter.hashCode();
    return result;
  }
}
