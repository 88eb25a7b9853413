/*
 * Models an unqualified name in YARD text as a polyvariant Ruby reference. A flag chosen at
 * construction marks it as a constant reference and picks the symbol filter. The name is read from
 * the element's text under the range, and a rename rewrites that text and reparses it as Ruby.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.references;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.util.Objects;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPsiPolyVariantReferenceBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;

public class YARDReference extends RPsiPolyVariantReferenceBase {

  @NotNull
  private final TextRange myRange;

  private final boolean myIsConstant;

  @NotNull
  private final Predicate<Symbol> myFilter;

  public YARDReference(@NotNull PsiElement element,
                       @NotNull TextRange range,
                       @NotNull RPsiElement container,
                       boolean classModule) {
    super(element, container);
    myRange = range;
    myIsConstant = classModule;
    // A class/module reference accepts only module or class symbols; otherwise the empty-context
    // resolve types are allowed.
    myFilter = Symbol.Filter.byTypes(myIsConstant ? Types.MODULE_OR_CLASS : Types.EMPTY_CONTEXT_RESOLVE_TYPES);
  }

  @Override
  protected boolean isConstantReference() {
    return myIsConstant;
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    final String newElementText = myRange.replace(myElement.getText(), newElementName);
    final RFile rubyFile =
      RubyElementFactoryCore.createRubyFile(getProject(), newElementText);
    // When createRubyFile returns null, nothing is replaced and the original element comes back.
    return rubyFile == null ? myElement : myElement.replace(rubyFile.getFirstChild());
  }

  @Override
  protected String getName() {
    // The name is cut from the element's current text on each call rather than stored. For
    // example, text "{Foo}" with range 1..4 gives "Foo".
    return myRange.substring(myElement.getText());
  }

  @NotNull
  @Override
  public TextRange getRangeInElement() {
    return myRange;
  }

  @NotNull
  @Override
  protected Predicate<Symbol> createFilter() {
    return myFilter;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    YARDReference reference = (YARDReference)o;
    // Only the range and filter are added to the base comparison, and the constant flag itself is
    // not compared. hashCode uses the same two fields.
    return Objects.equals(myRange, reference.myRange) &&
           Objects.equals(myFilter, reference.myFilter);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + myRange.hashCode();
    result = 31 * result + myFilter.hashCode();
    return result;
  }
}
