package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.TypedSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolContainerUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RCollectionTypeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RHashType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RClassType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RFrozenType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RModuleType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RSymbolTypeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.primitive.RBooleanType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.primitive.RFloatType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.primitive.RIntegerType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public final class RTypeFactory {
  private static final Logger LOG = Logger.getInstance(RTypeFactory.class);

  /** Name of the file pragma (magic comment) that controls frozen string literals. */
  private static final String FROZEN_STRING_LITERAL_PRAGMA = "frozen_string_literal";

  /**
   * Static factory only; never instantiated.
   */
  private RTypeFactory() {
  }

  /**
   * Looks className up as a CLASS constant with no invocation point, then uses the usage-aware
   * overload.
   */
  public static RType createTypeClassName(@NotNull String className, @NotNull RPsiElement usage) {
    return createTypeBySymbol(SymbolUtil.findConstantByFQN(usage.getProject(), Type.CLASS, className, null), usage);
  }

  /**
   * Resolves className as a class constant in the project and builds its type without any usage
   * site.
   */
  public static RType createTypeClassName(Project project, @NotNull String className, @NotNull Visibility visibility) {
    final Symbol symbol = SymbolUtil.findConstantByFQN(project, Type.CLASS, className, null);
    return createTypeBySymbol(symbol);
  }

  /**
   * A null symbol gives the empty type; a non-null symbol's result comes from the one-argument
   * overload.
   */
  public static RType createTypeBySymbol(@Nullable Symbol symbol, @NotNull RPsiElement element) {
    if (symbol == null) return REmptyType.INSTANCE;
    RContainer container = element.getParentContainer();
    // Only plain instance methods qualify; singleton methods (def self.x) are excluded before
    // climbing to the enclosing container.
    if (container instanceof RMethod && !(container instanceof RSingletonMethod)) {
      container = container.getParentContainer();
      if (container instanceof RClass) {
        Symbol containerSymbol = SymbolUtil.getSymbolByContainer(container);
        if (containerSymbol != null && SymbolHierarchy.isInheritor(containerSymbol, symbol.getFQNWithNesting(), null)) {
          return createTypeBySymbol(symbol);
        }
      }
    }
    return createTypeBySymbol(symbol);
  }

  @NotNull
  public static RType createTypeBySymbol(@Nullable Symbol symbol) {
    // A non-null symbol goes through the private dispatcher with no type arguments and singleton
    // expansion on.
    if (symbol == null) return REmptyType.INSTANCE;
    return createTypeBySymbol(symbol, Collections.emptyList(), true);

  }

  @NotNull
  public static RType createTypeBySymbol(@NotNull Symbol symbol, @NotNull List<RType> typeArguments) {
    // Same as the one-argument form but forwards type arguments; singleton expansion stays on.
    return createTypeBySymbol(symbol, typeArguments, true);
  }

  @NotNull
  public static RType createModuleOrClassTypeWithoutGeneric(@NotNull Type type, @NotNull Project project) {
    return createModuleOrClassType(type, project, null);
  }

  @NotNull
  public static RType createModuleOrClassType(@NotNull Type type, @NotNull Project project, @Nullable RType originalType) {
    // Accepts only class-kind types or MODULE; any other kind, such as FILE, yields the empty
    // type.
    if (!type.isClass() && type != Type.MODULE) {
      return REmptyType.INSTANCE;
    }

    // A null or empty original type falls back to the core Class or Module constant. Example:
    // (Type.MODULE, project, null) resolves "Module" and returns
    // RModuleType(RSymbolTypeImpl(Module)); if that constant is missing the result is empty.
    if (RTypeUtilCore.isNullOrEmpty(originalType)) {
      Symbol classSymbol = SymbolUtil.findConstantByFQN(project, type.isClass() ? "Class" : "Module");
      if (classSymbol == null) {
        return REmptyType.INSTANCE;
      }

      originalType = new RSymbolTypeImpl(classSymbol);
    }

    if (type.isClass()) {
      return new RClassType(originalType);
    }

    return new RModuleType(originalType);
  }

  @NotNull
  public static RType createModuleOrClassType(@NotNull Project project,
                                              @NotNull Symbol originalTypeSymbol) {
    // expandSingleton is false here because the dispatcher calls this method for singleton
    // symbols; expanding again would send a singleton symbol back into this method endlessly.
    RType originalType = createTypeBySymbol(originalTypeSymbol, Collections.emptyList(), false);
    return createModuleOrClassType(originalTypeSymbol.getType(), project, originalType);
  }

  @NotNull
  public static RType createTrueType(@NotNull Project project) {
    return RBooleanType.getTrueType(project);
  }

  @NotNull
  public static RType createFalseType(@NotNull Project project) {
    return RBooleanType.getFalseType(project);
  }

  @NotNull
  public static RType createBoolType(@NotNull Project project) {
    // Boolean is modelled as the union of the true and false types.
    return RTypeUtil.union(createTrueType(project), createFalseType(project));
  }

  @NotNull
  public static RType createStringType(@NotNull Project project) {
    return createTypeByFQN(project, "String");
  }

  /**
   * Creates the type of the {@code "String"} class.
   * If the file has {@code 'frozen_string_literal' = true}, the returned type is wrapped with {@link RFrozenType},
   * that makes the instances of that type 'frozen'.
   */
  @NotNull
  public static RType createStringType(@NotNull RPsiElement usage) {
    var stringClassType = createTypeClassName("String", usage);

    if (!(usage instanceof RContainer || usage instanceof RStringLiteral)) {
      return stringClassType;
    }

    if (!(usage.getContainingFile() instanceof RFile file) || !file.isValid()) {
      return stringClassType;
    }

    @Nullable String frozenStringLiteral = file.getPragmas().get(FROZEN_STRING_LITERAL_PRAGMA);
    if (frozenStringLiteral != null) {
      // if frozen_string_literal 'true', return immutable string.
      return "true".equals(frozenStringLiteral) ? new RFrozenType(stringClassType) : stringClassType;
    }

    @Nullable final LanguageLevel languageLevel = RubyLanguageLevelService.getLanguageLevelByElement(usage);
    RType type = LanguageLevel.RUBY33.isLessThan(languageLevel) // language levels above Ruby 3.3 get a frozen type by default
            ? new RFrozenType(stringClassType, true)
            : stringClassType;

    return type;
  }

  @NotNull
  public static RType createSymbolType(@NotNull Project project) {
    return createTypeByFQN(project, "Symbol");
  }

  @NotNull
  public static RType createIntType(@NotNull Project project) {
    // Without an element the integer type is fixed at RUBY25; the element overload uses the file's
    // level instead.
    return new RIntegerType(project, LanguageLevel.RUBY25);
  }

  @NotNull
  public static RType createIntType(@NotNull PsiElement usage) {
    final LanguageLevel languageLevel = RubyLanguageLevelService.getLanguageLevelByElement(usage);
    // Falls back to the latest language level when none can be resolved for the element.
    return new RIntegerType(usage.getProject(), languageLevel != null ? languageLevel : LanguageLevel.latest());
  }

  public static RType createFloatType(@NotNull Project project) {
    return new RFloatType(project);
  }

  @NotNull
  public static RType createArrayType(@NotNull Project project, @NotNull RType elementType) {
    // An empty element type becomes an Array with no element types rather than a list holding the
    // empty type.
    return createArrayType(project, elementType != REmptyType.INSTANCE ? Collections.singletonList(elementType) : Collections.emptyList());
  }

  @NotNull
  public static RType createArrayType(@NotNull Project project, @NotNull List<RType> elementTypes) {
    return createRCollectionType(project, elementTypes, "Array");
  }

  @NotNull
  public static RType createRangeType(@NotNull Project project, @NotNull RType elementType) {
    // Range and Set always pass a one-element list, even for the empty type, unlike
    // createArrayType.
    return createRCollectionType(project, Collections.singletonList(elementType), "Range");
  }

  @NotNull
  public static RType createSetType(@NotNull Project project, @NotNull RType elementType) {
    return createRCollectionType(project, Collections.singletonList(elementType), "Set");
  }

  @NotNull
  public static RType createHashType(@NotNull Project project,
                                     @NotNull RType keyType,
                                     @NotNull RType valueType) {
    // Hash is built directly instead of through createRCollectionType because it carries separate
    // key and value types.
    final Symbol hashSymbol = SymbolUtil.findConstantByFQN(project, "Hash");
    if (hashSymbol == null) return REmptyType.INSTANCE;

    return new RHashType(project, new RSymbolTypeImpl(hashSymbol), keyType, valueType);
  }

  @NotNull
  public static RType createRCollectionType(@NotNull Project project, @NotNull List<RType> elementTypes, @NotNull String collectionFQN) {
    // A collection name that doesn't resolve yields the empty type.
    final Symbol collectionSymbol = SymbolUtil.findConstantByFQN(project, collectionFQN);
    if (collectionSymbol == null) return REmptyType.INSTANCE;

    RType collectionType = new RSymbolTypeImpl(collectionSymbol);
    return new RCollectionTypeImpl(collectionType, elementTypes);
  }

  @NotNull
  public static RType createTypeByFQN(@NotNull Project project, @NotNull String fqn) {
    return createTypeByFQN(project, fqn, null);
  }

  @NotNull
  public static RType createTypeByFQN(@NotNull Project project, @NotNull String fqn, @Nullable PsiElement invocationPoint) {
    return createTypeByFQN(project, fqn, Collections.emptyList(), invocationPoint);
  }

  @NotNull
  public static RType createTypeByFQN(
    @NotNull Project project, @NotNull String fqn, @NotNull List<RType> typeArguments, @Nullable PsiElement invocationPoint
  ) {
    // The string is parsed with FQN.of, and invocationPoint is passed as the lookup context.
    Symbol symbol = SymbolUtil.findConstantByFQN(project, FQN.of(fqn), invocationPoint);
    return symbol != null ? createTypeBySymbol(symbol, typeArguments) : REmptyType.INSTANCE;
  }

  @NotNull
  public static RType createSingletonTypeByFqn(@NotNull Project project, @NotNull String fqn, @Nullable PsiElement invocationPoint) {
    // Returns the type of the found constant's singleton class, which the dispatcher's expansion
    // turns into a Class or Module wrapper around that singleton symbol.
    final Symbol typeBirthClassOrModule = SymbolUtil.findConstantByFQN(project, FQN.of(fqn), invocationPoint);
    if (typeBirthClassOrModule == null) {
      LOG.debug("Cannot create type by fqn: ", fqn);
      return REmptyType.INSTANCE;
    }
    return createTypeBySymbol(SymbolContainerUtil.getSingletonClassSymbol(typeBirthClassOrModule));
  }

  @Nullable
  public static RType createTypeForPrimitiveTypes(Project project, String typeName, @Nullable PsiElement invocationPoint) {
    // Name matching is mixed: Integer, Class, Module and Boolean ignore case, while String,
    // TrueClass, FalseClass and NilClass must match exactly. So "integer" gives the int type but
    // "string" returns null. NilClass maps to the empty type; null means no primitive mapping.
    final RType returnType;
    if ("Integer".equalsIgnoreCase(typeName)) {
      returnType = invocationPoint != null ? RTypeFactory.createIntType(invocationPoint) : RTypeFactory.createIntType(project);
    } else if ("String".equals(typeName)) {
      // The frozen-string handling applies only when invocationPoint is an RPsiElement; otherwise
      // the project-only String type is used.
      returnType = invocationPoint instanceof RPsiElement
                   ? RTypeFactory.createStringType((RPsiElement)invocationPoint)
                   : RTypeFactory.createStringType(project);
    } else if (StringUtil.equalsIgnoreCase("Class", typeName)) {
      returnType = createModuleOrClassTypeWithoutGeneric(Type.CLASS, project);
    } else if (StringUtil.equalsIgnoreCase("Module", typeName)) {
      returnType = createModuleOrClassTypeWithoutGeneric(Type.MODULE, project);
    } else if ("Boolean".equalsIgnoreCase(typeName)) {
      returnType = createBoolType(project);
    } else if ("TrueClass".equals(typeName)) {
      returnType = createTrueType(project);
    } else if ("FalseClass".equals(typeName)) {
      returnType = createFalseType(project);
    } else if ("NilClass".equals(typeName)) {
      returnType = REmptyType.INSTANCE;
    } else {
      returnType = null;
    }
    return returnType;
  }

  public static RType createNotTypedObjectSymbolType(Project project) {
    // Only an RSymbolTypeImpl result is marked untyped; an empty result from a failed lookup is
    // returned unchanged.
    RType type = createTypeByFQN(project, "Object");
    if (type instanceof RSymbolTypeImpl) {
      ((RSymbolTypeImpl)type).setTyped(false);
    }
    return type;
  }

  @NotNull
  private static RType createTypeBySymbol(@NotNull Symbol symbol, @NotNull List<RType> typeArguments, boolean expandSingleton) {
    if (symbol instanceof TypedSymbol) {
      // A TypedSymbol supplies its own type in its context symbol; typeArguments and
      // expandSingleton are ignored.
      return ((TypedSymbol)symbol).getType(SymbolUtil.getContextRepresentingSymbol(symbol));
    }

    Type type = symbol.getType();
    // Method-like symbols are logged at debug level and produce the empty type.
    if (Types.METHODS_LIKE.contains(type)) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Method like symbol isn't expected here. It should be processed earlier. " +
                  "Symbol [" + symbol.getType() + "] fqn : " + symbol.getFQNWithNesting());
      }
      return REmptyType.INSTANCE;
    }

    // collection classes carry their element types
    if (type == Type.CLASS) {
      if ("Array".equals(symbol.getName()) || "Range".equals(symbol.getName())) {
        // All type arguments are merged into one element type, so [Integer, String] becomes a
        // single Integer|String element.
        return new RCollectionTypeImpl(new RSymbolTypeImpl(symbol), List.of(RTypeUtil.union(typeArguments)));
      } else if ("Hash".equals(symbol.getName())) {
        // The first two type arguments become key and value; missing ones default to empty and
        // extras are dropped. Example: [Symbol] gives key Symbol, value empty.
        RType keyType = ContainerUtil.getOrElse(typeArguments, 0, REmptyType.INSTANCE);
        RType valueType = ContainerUtil.getOrElse(typeArguments, 1, REmptyType.INSTANCE);
        // Note that createHashType looks Hash up again by name in the project rather than using
        // this symbol.
        return createHashType(symbol.getProject(), keyType, valueType);
      }
    }

    if (Types.MODULE_OR_CLASS_OR_FILE.contains(type)) {
      // With expansion on, a singleton class symbol (other than FILE kind) becomes a Class/Module
      // wrapper via createModuleOrClassType.
      if (expandSingleton && symbol instanceof SingletonClassSymbol && type != Type.FILE) {
        return createModuleOrClassType(symbol.getProject(), symbol);
      }
      // A singleton symbol reaches here only with expansion off, where it is kept, or with FILE
      // kind, where its origin symbol is used.
      @NotNull Symbol expandedSymbol = expandSingleton && symbol instanceof SingletonClassSymbol
                                       ? ((SingletonClassSymbol)symbol).getOriginSymbol()
                                       : symbol;
      return RSymbolTypeImpl.create(expandedSymbol, typeArguments);
    }
    return REmptyType.INSTANCE;
  }
}
