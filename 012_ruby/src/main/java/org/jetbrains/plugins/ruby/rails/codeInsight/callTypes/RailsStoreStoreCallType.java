/*
 * For a Rails `store` call, offers the processor synthetic field-reader symbols: one for the store
 * column and one for each stored key, all typed with the ActiveRecord "text" type. Each symbol
 * gets a fake PSI element as its navigation target. Names that equal the column point at the
 * call's argument. Any other name is looked up among the elements of the call's `accessors`
 * option.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.ActiveRecordType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RTypedSyntheticSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.presentation.RFieldAttrPresentationUtil;

public class RailsStoreStoreCallType extends RailsStoreCallType {
  /**
   * The constructor is private, so this field holds the only instance of the class.
   */
  public static final RailsStoreCallType STORE = new RailsStoreStoreCallType();

  private RailsStoreStoreCallType() {
    super("store");
  }

  @Override
  public boolean process(@NotNull Processor<? super Symbol> processor,
                         @NotNull Symbol symbol,
                         @NotNull RCall call,
                         @Nullable PsiElement invocationPoint) {
    final CallData data = call.getData(this);
    final Project project = symbol.getProject();
    // One type object is built per call and shared by the column symbol and every key symbol.
    final RType textType = ActiveRecordType.createTypeByDataType(project, "text");
    final RTypedSyntheticSymbol columnSymbol = new RTypedSyntheticSymbol(project, data.myColumn, Type.FIELD_READER, symbol, textType,
                                                                         null, getAccessorPsiElement(call, data.myColumn));
    // A false return from the processor stops the walk, so no key symbols are produced after it.
    if (!processor.process(columnSymbol)) return false;
    // Each key yields its own reader symbol. Its name comes from getAccessorName rather than the
    // raw key, but its navigation target is still looked up by the raw key.
    for (String key : data.myKeys) {
      final RTypedSyntheticSymbol accessorSymbol = new RTypedSyntheticSymbol(project, getAccessorName(data, key), Type.FIELD_READER,
                                                                         symbol, textType, null, getAccessorPsiElement(call, key));
      if (!processor.process(accessorSymbol)) return false;
    }
    return true;
  }

  @Override
  public @NotNull PsiElement getAccessorPsiElement(@NotNull RCall call, @NotNull String name) {
    final CallData data = call.getData(this);
    // Only an exact match with the column name picks the column element. For a column "settings",
    // the name "settings" maps to the column element and "color" maps to the assoc-key element.
    return name.equals(data.myColumn) ? new MyColumnFakePsiElement(call, name) : new MyAssocKeyFakePsiElement(call, name);
  }

  private static final class MyColumnFakePsiElement extends ArgumentFakePsiElement {
    private MyColumnFakePsiElement(@NotNull RCall call, @NotNull String name) {
      super(call, name);
    }

    @Override
    public @NotNull String getTypeName() {
      // The type shown for the column is the call's command text rather than a Ruby type.
      return getCall().getCommand();
    }

    public @NotNull Icon getIcon() {
      return RFieldAttrPresentationUtil.ATTR_ACCESSOR_ICON;
    }
  }

  private static final class MyAssocKeyFakePsiElement extends ArgumentFakePsiElement {
    private MyAssocKeyFakePsiElement(@NotNull RCall call, @NotNull String name) {
      super(call, name);
    }

    // Looks up the element with this name inside the call's "accessors" array argument
    @Override
    public @Nullable PsiElement getNameIdentifier() {
      final RAssoc assoc = (RAssoc)ContainerUtil.find(getCall().getArguments(),
                                                      arg -> arg instanceof RAssoc rAssoc && rAssoc.getKeyText().equals("accessors"));
      // A call without an `accessors` option has no name identifier for the key.
      if (assoc == null) return null;
      // If the option's value is not an array literal, accessors stays null and the next step
      // returns null.
      final List<RPsiElement> accessors = ObjectUtils.doIfCast(assoc.getValue(), RArray.class, arr -> arr.getElements());
      // The first element whose name equals this key wins, and no match gives null.
      return ObjectUtils.doIfNotNull(accessors,
                                     accs -> ContainerUtil.find(accs, it -> myName.equals(it.getName())));
    }

    @Override
    public @NotNull String getTypeName() {
      return getCall().getCommand();
    }

    public @NotNull Icon getIcon() {
      return RFieldAttrPresentationUtil.ATTR_ACCESSOR_ICON;
    }
  }
}
