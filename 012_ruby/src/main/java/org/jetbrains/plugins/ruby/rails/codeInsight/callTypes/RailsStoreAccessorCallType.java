/*
 * Models Rails store_accessor calls as accessor declarations. getCallData keeps the column, prefix
 * and suffix that the base class computes, but takes its keys from the positional arguments after
 * the first. process then turns each key into a field-reader symbol named prefix + key + suffix.
 * Each symbol is backed by a fake PSI element that shows the accessor icon.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes;

import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypesService;
import org.jetbrains.plugins.ruby.ruby.presentation.RFieldAttrPresentationUtil;

public class RailsStoreAccessorCallType extends RailsStoreCallType {
  /**
   * Single shared instance; the private constructor allows no other.
   */
  @SuppressWarnings("UnusedDeclaration")
  public static final RailsStoreCallType STORE_ACCESSOR = new RailsStoreAccessorCallType();

  private RailsStoreAccessorCallType() {
    super("store_accessor");
  }

  @NotNull
  @Override
  public CallData getCallData(@NotNull RPossibleCall call) {
    final CallData storeData = super.getCallData(call);
    // The keys from the base class's accessors option are dropped. One argument can give several
    // strings, so for store_accessor :settings, :color, :size the keys are [color, size].
    final List<String> keys = call.getArguments()
      .stream()
      .skip(1) // skip column name
      .flatMap(argument -> RubyCallTypesService.instance().evaluateArgument(argument, true).getAllStrings().stream())
      .toList();

    // Only the keys differ from the base data; column, prefix and suffix pass through unchanged.
    return new CallData(storeData.myColumn, keys, storeData.myPrefix, storeData.mySuffix);
  }

  @Override
  public boolean process(@NotNull Processor<? super Symbol> processor,
                         @NotNull Symbol symbol,
                         @NotNull RCall call,
                         @Nullable PsiElement invocationPoint) {
    final CallData data = call.getData(this);
    for (String key : data.myKeys) {
      // Each key gets a new fake element. With prefix "settings_" and key "color" the symbol is
      // named settings_color.
      final Symbol accessorSymbol = new PsiElementSymbol<>(getAccessorPsiElement(call, key), getAccessorName(data, key), Type.FIELD_READER);
      // A false result stops the walk, so the remaining keys are never offered and false is passed
      // up.
      if (!processor.process(accessorSymbol)) {
        return false;
      }
    }
    return true;
  }

  @NotNull
  @Override
  public PsiElement getAccessorPsiElement(@NotNull RCall call, @NotNull String name) {
    return new MyArgumentFakePsiElement(call, name);
  }

  private static final class MyArgumentFakePsiElement extends ArgumentFakePsiElement {
    private MyArgumentFakePsiElement(@NotNull RCall call, @NotNull String name) {
      super(call, name);
    }

    @NotNull
    @Override
    public String getTypeName() {
      // The type name shown is the call's command text, here store_accessor.
      return getCall().getCommand();
    }

    @NotNull
    public Icon getIcon() {
      return RFieldAttrPresentationUtil.ATTR_ACCESSOR_ICON;
    }
  }
}
