/*
 * Call type for alias-style calls. process turns the name list stored on the call into AliasSymbol
 * entries for a processor. getPresentation shows the call in structure views with the alias icon.
 * createAliasReference builds a MethodReference to the aliased name when that name is a function
 * name or string literal, either directly or inside a symbol.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.icons.AllIcons;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.Processor;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.MethodReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.AliasSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFName;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;

public class RubyAliasCallType extends RubyEvalCallType implements CallTypeWithStructurePresentation {

  public RubyAliasCallType(@NonNls String name) {
    super(name);
    // Every call of this type shows the alias node icon, including in the structure presentation
    // below.
    withIcon(() -> AllIcons.Nodes.Alias);
  }

  @Override
  public boolean process(@NotNull Processor<? super Symbol> processor, @NotNull Symbol parent, @NotNull RCall call,
                         PsiElement invocationPoint) {
    List<String> names = call.getData(this);
    boolean result = false;
    // An odd-length list cannot be split into pairs, so no symbols are produced and true is
    // returned.
    if (names.size() % 2 != 0) return true;
    // first half holds the new names, second half the matching old names
    for (int i = 0; i < names.size() / 2; i++) {
      // For names [a, b, x, y] this yields the pairs (a, x) and (b, y); the result is true if any
      // processor call returned true, and the loop does not stop when one returns false.
      result |= processor.process(new AliasSymbol(call, names.get(i), names.get(i + names.size() / 2), Type.ALIAS, parent));
    }
    return result;
  }

  @Override
  public @NotNull ItemPresentation getPresentation(@NotNull RPossibleCall call) {
    return new ItemPresentation() {
      @Override
      public @NotNull String getPresentableText() {
        // Command name, a space and colon, then the call's name, e.g. "alias_method :foo" for a
        // command named alias_method.
        return getCommandName() + " :" + call.getName();
      }

      @Override
      public @NotNull String getLocationString() {
        // Location of the call's container, wrapped in parentheses.
        return TextUtil.wrapInParens(RContainerPresentationUtil.getLocation(call));
      }

      @Override
      public @Nullable Icon getIcon(boolean unused) {
        return RubyAliasCallType.this.getIcon();
      }
    };
  }

  /**
   * Returns null unless the target is an RFName or string literal, either directly or as the
   * content of an RSymbol.
   */
  public static @Nullable PsiReference createAliasReference(@NotNull RPsiElement element, @Nullable RPsiElement aliasRDefinedMethodOrConstant) {
    PsiElement alias = getRefObject(aliasRDefinedMethodOrConstant);
    if (alias == null) return null;

    return new MethodReference(element, alias);
  }

  private static @Nullable PsiElement getRefObject(RPsiElement element) {
    PsiElement refObject = element;
    if (refObject instanceof RSymbol) {
      // A symbol is unwrapped to its content, so ":foo" is checked through its inner element.
      refObject = ((RSymbol)element).getContent();
    }

    if (refObject instanceof RFName || refObject instanceof RStringLiteral) {
      return refObject;
    }
    return null;
  }
}
