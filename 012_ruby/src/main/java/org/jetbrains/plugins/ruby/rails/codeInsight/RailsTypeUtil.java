/*
 * Static factories that give Ruby symbols and calls Rails-specific inferred types: string
 * inquirers, ActiveResource schema attributes, mailer classes, ActiveRecord relations and
 * associations, the application class, and calculation results. Each factory checks whether the
 * symbol fits its case and returns null otherwise, or the empty type for the methods marked
 * @NotNull. Relation and association results wrap a symbol type in a collection type whose element
 * is the model's ActiveRecord instance type, so iterating them yields model instances. The
 * attribute and calculation paths read column data types through
 * ActiveRecordType.createTypeByDataType.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.associations.AssociationsUtil;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.MailerSymbol;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.RailsActiveRecordAssociationSymbol;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.RailsActiveRecordRelationSymbol;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.RailsModelSymbol;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsMailer;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.AttributeAccessorSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.AttributeFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RCollectionTypeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable.RSymbolBasedTypeComputable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RSymbolTypeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAttrCallTypeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;

public final class RailsTypeUtil {
  private RailsTypeUtil() {
  }

  /**
   * Compares the fully qualified name including nesting, so only the two ActiveSupport inquirer
   * classes get the dynamic type that answers predicate methods; any other symbol yields null.
   */
  public static @Nullable RType createStringInquirerType(@NotNull Symbol symbol) {
    FQN typeName = symbol.getFQNWithNesting();
    if (FQN.same(typeName, "ActiveSupport::StringInquirer") ||
        FQN.same(typeName, "ActiveSupport::EnvironmentInquirer")) {
      return new StringInquirerType(symbol);
    }
    return null;
  }

  public static @Nullable RType createActiveResourceType(@NotNull Symbol symbol) {
    // Only attribute accessors produced by one of the four Rails schema call types get a
    // schema-based type; the call's own data then picks the concrete type through
    // getActiveResourceSchemaType.
    if (symbol instanceof AttributeAccessorSymbol) {
      AttributeFakePsiElement element = ((AttributeAccessorSymbol)symbol).getPsiElement();
      RubyCallType<?> callType = element.getCall().getCallType();
      if (callType == RailsCallTypeProvider.ATTRIBUTE_CALL ||
          callType == RailsCallTypeProvider.STRING_CALL ||
          callType == RailsCallTypeProvider.INTEGER_CALL ||
          callType == RailsCallTypeProvider.FLOAT_CALL) {
        return getActiveResourceSchemaType(element.getProject(), callType, element.getCall());
      }
    }
    return null;
  }

  public static @Nullable RType createActionMailerType(@NotNull Symbol symbol) {
    if (RailsMailer.isActionMailerClass(symbol)) {
      ClassModuleSymbol clazz = (ClassModuleSymbol)symbol;
      // A symbol that is already a Rails model symbol is used as is; otherwise the class PSI and
      // its Rails app are needed to build a MailerSymbol, and a missing class or app gives null.
      if (clazz instanceof RailsModelSymbol) {
        return new RSymbolTypeImpl(clazz);
      }
      RClass container = ObjectUtils.tryCast(clazz.getPsiElement(), RClass.class);
      RailsApp app = ObjectUtils.doIfNotNull(container, RailsApp::fromPsiElement);
      if (app == null) return null;
      return new RSymbolTypeImpl(new MailerSymbol(app, container));
    }
    return null;
  }

  /**
   * Without a relation symbol for the model the result is the empty type; with one, the relation
   * becomes a collection of the model's instances, or stays a bare relation type when no instance
   * type exists.
   */
  public static @NotNull RType createActiveRecordRelationType(@NotNull Symbol symbol, @Nullable PsiElement invocationPoint) {
    Symbol modelSymbol = RailsModelSymbol.createModelSymbol(symbol);

    Symbol relationSymbol = RailsActiveRecordRelationSymbol.createRelationSymbolOf(symbol.getProject(), modelSymbol, invocationPoint);
    if (relationSymbol == null) {
      return REmptyType.INSTANCE;
    }

    RType relationType = new RSymbolTypeImpl(relationSymbol);

    ActiveRecordType instanceType = ActiveRecordType.createActiveRecordType(modelSymbol);
    if (instanceType == null) {
      return relationType;
    }

    return new RCollectionTypeImpl(relationType, Collections.singletonList(instanceType));
  }

  public static @NotNull RType createActiveRecordAssociationType(@NotNull Symbol symbol, @NotNull RCall associationCall, @Nullable PsiElement invocationPoint) {
    Symbol associationModelSymbol = SymbolUtil.getSymbolByContainer(AssociationsUtil.resolveToModel(associationCall));
    RType instanceType = ActiveRecordType.createActiveRecordType(associationModelSymbol);

    // A singular association, with one target record, yields the target model's instance type
    // directly, or the empty type when that model could not be resolved.
    if (AssociationsUtil.isSingularAssociation(associationCall)) {
      return ObjectUtils.coalesce(instanceType, REmptyType.INSTANCE);
    }

    Symbol associationSymbol = RailsActiveRecordAssociationSymbol.createAssociationSymbolOf(symbol.getProject(),
                                                                                            AssociationsUtil.getAssociationType(associationCall),
                                                                                            associationModelSymbol,
                                                                                            invocationPoint);
    if (associationSymbol == null) {
      return REmptyType.INSTANCE;
    }
    // createMaybeSingletonList gives an empty element list when instanceType is null, so the
    // collection type is still built but carries no element type.
    return new RCollectionTypeImpl(new RSymbolTypeImpl(associationSymbol), ContainerUtil.createMaybeSingletonList(instanceType));
  }

  static @Nullable RType createApplicationType(@NotNull Project project, @Nullable String projectName, @Nullable String typeName) {
    // Only the exact name of the project's application class qualifies: the project name joined by
    // the scope token text to Application; a null project or type name also gives null.
    if (projectName == null || typeName == null || !typeName.equals(projectName + RubyTokenTypes.tCOLON2 + "Application")) {
      return null;
    }

    Symbol symbol = SymbolUtil.findConstantByFQN(project, typeName);

    if (symbol == null) {
      return null;
    }

    RSymbolTypeImpl type = new RSymbolTypeImpl(symbol);

    Symbol configurable = SymbolUtil.findConstantByFQN(project, "Rails::Application::Configurable");
    RType configurableType = configurable != null ? new RSymbolTypeImpl(configurable) : null;

    // When Rails::Application::Configurable is found, the result is the intersection, so members
    // of both the class and that module resolve; otherwise just the class type.
    return configurableType != null? RTypeUtil.intersect(type, configurableType) : type;
  }

  /**
   * For calculate the first argument names the operation and the second the column; for any other
   * name the name itself is the operation and the first argument the column. So calculate with
   * count first maps to integer, while a sum call looks up the field reader on myStatement whose
   * name equals the column argument's text and takes its type.
   */
  public static @Nullable RType getActiveCalculationType(String name, RExpression arg, Symbol myStatement) {
    RCall call = RubyPsiUtil.getCoveringRCall(arg);
    if (call == null) return null;

    List<RPsiElement> args = call.getArguments();
    boolean isCalculate = "calculate".equals(name);
    // calculate needs both operation and column, other names at least the column; with fewer
    // arguments no type is inferred.
    if (args.isEmpty() || isCalculate && args.size() < 2) {
      return null;
    }

    String type;
    String property;
    if (isCalculate) {
      type = RubyPsiUtilCore.getElementText(args.get(0));
      property = RubyPsiUtilCore.getElementText(args.get(1));
    } else {
      type = name;
      property = RubyPsiUtilCore.getElementText(args.get(0));
    }

    Project project = myStatement.getProject();
    // count and average have fixed result types and need no column lookup, so they are checked
    // before the property null check.
    if ("count".equals(type)) {
      return ActiveRecordType.createTypeByDataType(project, "integer");
    }
    if ("average".equals(type)) {
      return RTypeFactory.createTypeByFQN(project, "BigDecimal");
    }

    // Without column text there is nothing to look up.
    if (property == null) {
      return null;
    }
    Symbol child = Symbol.getSymbolByFilter(
      myStatement,
      Symbol.Filter.byName(property).and(Symbol.Filter.byType(Type.FIELD_READER)),
      arg
    );
    return child != null ? RTypeFactory.createTypeBySymbol(child) : null;
  }

  /**
   * The attribute call's data is a list of name/type pairs; with at least two entries, the string
   * of the entry at index 1 names the column data type. Any other case, including call types that
   * are not attribute call types, falls back to string.
   */
  static RType getActiveResourceSchemaType(Project project, RubyCallType<?> callType, @NotNull RPossibleCall call) {
    if (callType instanceof RubyAttrCallTypeImpl) {
      @SuppressWarnings("unchecked")
      List<Pair<String,SerializableType>> data = call.getData((RubyAttrCallTypeImpl)callType);
      if (data.size() > 1) {
        return ActiveRecordType.createTypeByDataType(project, data.get(1).first);
      }
    }

    return ActiveRecordType.createTypeByDataType(project, "string");
  }

  /**
   * Uses nothing of the symbol but its project and always resolves the single class name given at
   * construction.
   */
  public static class RailsVersionDependentTypeComputable implements RSymbolBasedTypeComputable {
    private final String myRails42Type;

    public RailsVersionDependentTypeComputable(String rails42Type) {
      myRails42Type = rails42Type;
    }

    @Override
    public @NotNull RType getType(@NotNull Symbol symbol) {
      return RTypeFactory.createTypeByFQN(symbol.getProject(), myRails42Type);
    }
  }
}
