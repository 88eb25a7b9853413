/*
 * Builds the synthetic symbols a Rails model gets for one attribute: a reader, a writer named with
 * a trailing "=", and one instance-method symbol for each variant produced by the given
 * attribute-method calls. Both accessors share one type, taken from the column's data type, and
 * one nilability flag read from the enclosing declaration call. When the declaration is an RCall,
 * each symbol points at a MyPsiElement wrapper, which carries the symbol's own name, the argument
 * name to navigate to, and an icon that also decides the presentable type name.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.codeInsight.ActiveRecordType;
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.RailsActiveRecordAttributeCallType;
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.RailsAttributeMethodCallType;
import org.jetbrains.plugins.ruby.rails.database.MigrationField;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RTypedSyntheticSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtilCore;

public final class RailsActiveRecordAttributeSymbol {
  /**
   * Single parameter shared by every writer symbol, so "title=" is modelled as taking one simple
   * argument named "value".
   */
  private static final ArgumentInfo WRITER_ARGUMENT_INFO = new ArgumentInfo("value", ArgumentInfo.Type.SIMPLE);
  /**
   * Kept as one instance so MyPsiElement.getTypeName can recognise method variants by reference
   * comparison.
   */
  private static final Icon INSTANCE_METHOD_ICON = RContainerPresentationUtilCore.createIconWithAccessSign(AllIcons.Nodes.Method, Visibility.PUBLIC);

  private RailsActiveRecordAttributeSymbol() {}

  /**
   * Yields nothing for an empty name or a null declaration; otherwise the list starts with the
   * reader, then the writer, then method variants in the order of attributeMethods and of each
   * call's variants.
   */
  public static @NotNull List<? extends Symbol> createAttributeSymbolsOf(@NotNull Project project,
                                                                         @NotNull Symbol modelSymbol,
                                                                         @NotNull String name,
                                                                         @Nullable String type,
                                                                         @Nullable PsiElement declaration,
                                                                         @Nullable PsiElement attributeReaderDeclaration,
                                                                         @NotNull List<? extends RPossibleCall> attributeMethods) {
    if (StringUtil.isEmpty(name) || declaration == null) {
      return Collections.emptyList();
    }
    List<Symbol> symbols = new ArrayList<>();

    RType rType = ActiveRecordType.createTypeByDataType(project, type);
    RCall declarationCall = PsiTreeUtil.getParentOfType(declaration, RCall.class);
    // Nil is allowed only when the declaration sits inside a call whose call type is a
    // RailsActiveRecordAttributeCallType and whose data reports canBeNil; every other case makes
    // both accessors report NO.
    boolean canBeNil = declarationCall != null &&
                       declarationCall.getCallType() instanceof RailsActiveRecordAttributeCallType callType &&
                       declarationCall.getData(callType).canBeNil();
    RTypedSyntheticSymbol readerSymbol = new RTypedSyntheticSymbol(project, name, Type.FIELD_READER, modelSymbol, rType,
                                                                   Collections.emptyList(), attributeReaderDeclaration) {
      @Override
      public @NotNull ThreeState getNilability() {
        return ThreeState.fromBoolean(canBeNil);
      }
    };
    symbols.add(readerSymbol);

    // For an attribute "title" this wrapper is named "title=" but still navigates to the "title"
    // argument of the declaring call.
    PsiElement writerDeclaration = declaration instanceof RCall
                                   ? new MyPsiElement((RCall)declaration, name + "=", name, RailsIcons.RAILS_MODEL_ATTRIBUTE_ICON)
                                   : declaration;
    RTypedSyntheticSymbol writerSymbol = new RTypedSyntheticSymbol(project, name + "=", Type.FIELD_WRITER, modelSymbol, rType,
                                                                   Collections.singletonList(WRITER_ARGUMENT_INFO), writerDeclaration) {
      @Override
      public @NotNull ThreeState getNilability() {
        return ThreeState.fromBoolean(canBeNil);
      }
    };
    symbols.add(writerSymbol);

    for (RPossibleCall call : attributeMethods) {
      // Each call in attributeMethods must carry a RailsAttributeMethodCallType, or this cast
      // throws ClassCastException.
      RailsAttributeMethodCallType callType = (RailsAttributeMethodCallType)call.getCallType();
      for (String variant : callType.getVariants(call, name)) {
        // Variant wrappers use the method icon, which makes their type name read as a method
        // instead of an attribute.
        PsiElement variantDeclaration = declaration instanceof RCall
                                        ? new MyPsiElement((RCall)declaration, variant, name, INSTANCE_METHOD_ICON)
                                        : declaration;
        symbols.add(new PsiElementSymbol(variantDeclaration, variant, Type.INSTANCE_METHOD, modelSymbol));
      }
    }
    return symbols;
  }

  public static @NotNull List<? extends Symbol> createAttributeSymbolsOf(@NotNull Project project,
                                                                         @NotNull Symbol modelSymbol,
                                                                         final @NotNull MigrationField field,
                                                                         @NotNull List<? extends RPossibleCall> attributeMethods) {
    // Without a name there is nothing to build; the last of the field's declarations is the one
    // the symbols point at.
    if (field.getName() == null) return Collections.emptyList();
    return createAttributeSymbolsOf(project, modelSymbol, field.getName(), field.getDataType(),
                                    ContainerUtil.getLastItem(field.getDeclarations()), getAttributeReaderDeclaration(field),
                                    attributeMethods);
  }

  /**
   * Returns the reader's target: a wrapper named like the attribute when the last declaration is
   * an RCall, the raw declaration otherwise, or null for an empty name or no declarations.
   */
  public static @Nullable PsiElement getAttributeReaderDeclaration(final @NotNull MigrationField field) {
    final String name = field.getName();
    final PsiElement declaration = ContainerUtil.getLastItem(field.getDeclarations());
    if (StringUtil.isEmpty(name) || declaration == null) {
      return null;
    }
    return declaration instanceof RCall
           ? new MyPsiElement((RCall)declaration, name, name, RailsIcons.RAILS_MODEL_ATTRIBUTE_ICON)
           : declaration;
  }

  /**
   * Fake PSI element placed on an argument of the declaring call, so reader, writer and variants
   * of one attribute can share a call yet stay distinct through name, navigation name and icon.
   */
  public static final class MyPsiElement extends ArgumentFakePsiElement {
    private final String myNavigationElementName;
    private final Icon myIcon;

    private MyPsiElement(@NotNull RCall call, @NotNull String name, @NotNull String navigationElementName, @NotNull Icon icon) {
      super(call, name);
      myNavigationElementName = navigationElementName;
      myIcon = icon;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
      if (this == obj) return true;
      // The cast below relies on super.equals having already rejected objects of other kinds.
      if (!super.equals(obj)) return false;
      MyPsiElement that = (MyPsiElement)obj;
      return myNavigationElementName.equals(that.myNavigationElementName) &&
             myIcon.equals(that.myIcon);
    }

    @Override
    public @Nullable PsiElement getNameIdentifier() {
      // Navigation targets the call argument matching the attribute name, not this element's own
      // name, so "title=" still lands on "title".
      return getArgumentByName(myNavigationElementName);
    }

    @Override
    public @Nullable String getTypeName() {
      return myIcon == INSTANCE_METHOD_ICON ? RBundle.message("method") : RBundle.message("rails.activeRecord.presentation.attribute.type");
    }

    public @Nullable Icon getIcon() {
      return myIcon;
    }

    @Override
    public int hashCode() {
      // Mixes the navigation name and icon into the parent hash, matching the fields compared in
      // equals.
      return 31 * (31 * super.hashCode() + myNavigationElementName.hashCode()) + myIcon.hashCode();
    }
  }
}
