/*
 * Models the scope class macro, where a call like scope :recent defines a class-method symbol
 * named by its first argument. process reads the strings that call.getData returns for this type,
 * builds one synthetic symbol through createSymbol and passes it to the processor. The same first
 * string names the structure-view element and the presentation text. MyPsiElement links the symbol
 * back to the call, so a rename rewrites the name argument and wraps the resulting call again.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes;

import com.intellij.icons.AllIcons;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RTypedSyntheticSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.CallTypeWithStructurePresentation;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubySymbolDefiningCallType;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtilCore;
import org.jetbrains.plugins.ruby.ruby.presentation.RMethodPresentationUtil;

public final class RailsScopeCallType extends RubySymbolDefiningCallType implements CallTypeWithStructurePresentation {

  public static final RubyCallType<List<String>> INSTANCE = new RailsScopeCallType();
  /**
   * Built once and shared by the item presentation and MyPsiElement: a method icon marked static,
   * with public visibility.
   */
  private static final Icon ICON = RContainerPresentationUtilCore.createIconWithAccessSign(
    RMethodPresentationUtil.createStaticIcon(AllIcons.Nodes.Method),
    Visibility.PUBLIC);

  private RailsScopeCallType() {
    super("scope", Type.CLASS_METHOD);
    // Set in the constructor, so it applies to the one shared INSTANCE.
    withSkipHashArguments();
  }

  @Override
  public @NotNull RPsiElement getStructureViewElement(@NotNull RPossibleCall possibleCall) {
    // A scope written with a block is an RBlockCall; its data is read from the inner call.
    RPossibleCall call = possibleCall instanceof RBlockCall ? ((RBlockCall)possibleCall).getCall() : possibleCall;
    String name = ContainerUtil.getFirstItem(call.getData(this));
    // Falls back to the original element when there is no name or the unwrapped call is not an
    // RCall.
    return call instanceof RCall && name != null ? new MyPsiElement((RCall)call, name) : possibleCall;
  }

  public @NotNull ItemPresentation getPresentation(@NotNull RPossibleCall call) {
    return new ItemPresentation() {

      @Override
      public @NotNull String getPresentableText() {
        final @NlsSafe String name = ContainerUtil.getFirstItem(call.getData(RailsScopeCallType.this));
        // Without a first string, a localized placeholder is shown instead of a name.
        return name == null ? RBundle.message("ruby.presentation.unknown") : name;
      }

      @Override
      public @NotNull String getLocationString() {
        return TextUtil.wrapInParens(RContainerPresentationUtil.getLocation(call));
      }

      @Override
      public @NotNull Icon getIcon(boolean unused) {
        return ICON;
      }
    };
  }

  @Override
  public boolean process(final @NotNull Processor<? super Symbol> processor,
                         final @NotNull Symbol parent,
                         final @NotNull RCall call,
                         final @Nullable PsiElement invocationPoint) {
    final List<String> arguments = call.getData(this);
    final String name = ContainerUtil.getFirstItem(arguments);
    // A missing or empty name defines no symbol; true is returned without asking the processor.
    if (StringUtil.isEmpty(name)) return true;

    final Symbol symbol = createSymbol(call, name, parent, invocationPoint);
    // Returns the processor's answer unchanged.
    return processor.process(symbol);
  }

  private @NotNull Symbol createSymbol(@NotNull RCall declaration,
                                       @NotNull String name,
                                       @NotNull Symbol parent,
                                       @Nullable PsiElement invocationPoint) {
    // The relation type is built from the owning symbol and the invocation point, so it can vary
    // with where the scope is used.
    RType returnType = RailsTypeUtil.createActiveRecordRelationType(parent, invocationPoint);
    // The symbol gets an empty argument list.
    List<ArgumentInfo> argumentInfos = Collections.emptyList();
    // Its element is a new MyPsiElement on the declaring call, which supplies the type name, icon
    // and rename behaviour.
    return new RTypedSyntheticSymbol(declaration.getProject(), name, mySymbolType,
                                     parent, returnType, argumentInfos,
                                     new MyPsiElement(declaration, name));
  }

  /**
   * Fake element for a scope's name on its RCall; it reports the scope type name from the bundle
   * and the shared icon.
   */
  private static final class MyPsiElement extends ArgumentFakePsiElement {

    private MyPsiElement(@NotNull RCall call, @NotNull String name) {
      super(call, name);
    }


    @Override
    public @NotNull String getTypeName() {
      return RBundle.message("rails.activeRecord.presentation.scope.type");
    }

    public @NotNull Icon getIcon() {
      return ICON;
    }

    @Override
    public @Nullable PsiElement setName(@NotNull String name) throws IncorrectOperationException {
      // A rename is possible only if the name identifier is a PsiNamedElement; otherwise null is
      // returned and nothing changes.
      final PsiElement element = getNameIdentifier();
      if (!(element instanceof PsiNamedElement)) return null;

      final PsiElement newElement = ((PsiNamedElement)element).setName(name);
      // After the rename, the enclosing call is found again from the new argument and wrapped with
      // the new name; if no call is found, null is returned.
      final RCall newCall = RCallNavigator.getByRArgument(newElement);
      return newCall != null ? new MyPsiElement(newCall, name) : null;
    }
  }
}
