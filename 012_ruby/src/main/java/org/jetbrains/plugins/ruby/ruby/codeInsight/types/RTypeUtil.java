package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.TypedSymbol;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ThreeState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDuckTypeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.primitive.RBooleanType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RIntersectionTypeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RUnionTypeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

import java.util.List;

/**
 * Types of elements and operations on types.
 */
public final class RTypeUtil {
  private RTypeUtil() {
  }

  /** The type of the class as a value (a reference to its name), from its symbol. */
  public static RType getTypeByClass(@NotNull org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass rClass) {
    return RTypeFactory.createTypeBySymbol(SymbolUtil.getSymbolByContainer(rClass), rClass);
  }

  /**
   * The type of an expression; anything else has the empty type.
   */
  @NotNull
  public static RType getType(@Nullable PsiElement element) {
    // Non-expressions, null elements and expressions with no type all fall back to the empty type,
    // so callers never get null.
    RType type = element instanceof RExpression expression ? expression.getType() : null;
    return type != null ? type : REmptyType.INSTANCE;
  }

  /** A value of either type (see {@link RUnionTypeImpl#create}). */
  @NotNull
  public static RType union(@NotNull RType type1, @NotNull RType type2) {
    return RUnionTypeImpl.create(List.of(type1, type2));
  }

  /** A value of any of the types (see {@link RUnionTypeImpl#create}). */
  @NotNull
  public static RType union(@NotNull List<? extends RType> types) {
    return RUnionTypeImpl.create(types);
  }

  /** A value of both types (see {@link RIntersectionTypeImpl#create}). */
  @NotNull
  public static RType intersect(@NotNull RType type1, @NotNull RType type2) {
    return RIntersectionTypeImpl.create(List.of(type1, type2));
  }

  /** A value of all the types (see {@link RIntersectionTypeImpl#create}). */
  @NotNull
  public static RType intersect(@NotNull List<? extends RType> types) {
    return RIntersectionTypeImpl.create(types);
  }

  /**
   * Whether a value of the child type is a value of the parent type: YES for equal types, UNSURE where either is
   * untyped, else the first answer other than UNSURE of the subtype contributors.
   */
  @NotNull
  public static ThreeState isSubtype(@NotNull RType child, @NotNull RType parent) {
    // Equality is checked before typedness, so two equal untyped types still give YES.
    if (child.equals(parent)) return ThreeState.YES;
    // An untyped side gives no answer, so contributors only ever see two typed types.
    if (!child.isTyped() || !parent.isTyped()) return ThreeState.UNSURE;
    for (RTypeSubTypeContributor contributor : RTypeSubTypeContributor.EP_NAME.getExtensionList()) {
      ThreeState answer = contributor.isSubTypeOf(child, parent);
      // Later contributors are never asked once one answers YES or NO.
      if (answer != ThreeState.UNSURE) return answer;
    }
    return ThreeState.UNSURE;
  }

  /** The parts of a union (of nested unions too), or the type itself. */
  @NotNull
  public static List<RType> flattenUnionType(@NotNull RType type) {
    List<RType> result = new java.util.ArrayList<>();
    flatten(type, false, result);
    return result;
  }

  /** The parts of unions and intersections (nested ones too), or the type itself. */
  @NotNull
  public static List<RType> flattenUnionAndIntersectionType(@NotNull RType type) {
    List<RType> result = new java.util.ArrayList<>();
    flatten(type, true, result);
    return result;
  }

  /**
   * Parts are added in order and duplicates are kept, e.g. a union of A with a union of B and C
   * gives [A, B, C]. Without intersections, an intersection inside a union is kept whole.
   */
  private static void flatten(@NotNull RType type, boolean intersections, @NotNull List<RType> result) {
    List<RType> parts = type instanceof RUnionType union ? union.getTypes()
                      : intersections && type instanceof RIntersectionType intersection ? intersection.getTypes() : null;
    if (parts == null) {
      result.add(type);
      return;
    }
    for (RType part : parts) {
      flatten(part, intersections, result);
    }
  }

  /** The type of a typed symbol's value, looked at from the context (from an instance, publicly, when none is given). */
  @NotNull
  public static RType getTypeFromTypedSymbol(@Nullable Context context, @NotNull TypedSymbol symbol) {
    RType type = symbol.getType(context != null ? context : ContextImpl.INSTANCE);
    return type != null ? type : REmptyType.INSTANCE;
  }

  /** A computable that knows no type for any symbol. */
  @NotNull
  public static org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable.RSymbolBasedTypeComputable createEmptyTypeComputable() {
    return symbol -> REmptyType.INSTANCE;
  }

  /** A computable giving the type of the class or module with the qualified name, looked up in the symbol's project. */
  @NotNull
  public static org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable.RSymbolBasedTypeComputable createTypeByNameComputable(@NotNull String name) {
    return symbol -> RTypeFactory.createTypeByFQN(symbol.getProject(), name);
  }

  /** A computable giving the type of the reference's receiver: the method returns what it is called on. */
  @NotNull
  public static org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable.RPsiBasedTypeComputable createReceiverTypeComputable() {
    // Null without a receiver, meaning this computable gives no type for that call.
    return (symbol, ref) -> ref.getReceiver() != null ? getType(ref.getReceiver()) : null;
  }

  /** A computable giving a dynamic type of the symbol: it answers every member, typed by the members' computable. */
  @NotNull
  public static org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable.RSymbolBasedTypeComputable createDynamicTypeComputable(
    @NotNull org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable.RSymbolBasedTypeComputable membersReturnTypeComputable) {
    return symbol -> {
      // A new dynamic type is built for every symbol asked about.
      org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDynamicType type = new org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDynamicType(symbol);
      // Accepts every name, so any member looked up on the type exists.
      type.addDynamicMembers(name -> true);
      type.setMembersReturnTypeComputable(membersReturnTypeComputable);
      return type;
    };
  }

  /** The class or module symbol the type stands for; for a union, the symbols of its parts together (null when none). */
  @Nullable
  public static Symbol extractSymbolOrMultiSymbol(@Nullable RType type) {
    if (type == null) return null;
    return org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.MultiSymbol.of(
      flattenUnionType(type).stream().map(RTypeUtilCore::getBirthTypeSymbol).filter(java.util.Objects::nonNull).toArray(Symbol[]::new));
  }

  /** The symbol type the type stands for, through the types that wrap it; null for other types. */
  @Nullable
  public static RSymbolType extractSymbolType(@Nullable RType type) {
    return RTypeUtilCore.extractSymbolType(type);
  }

  /** Whether the type stands for the {@code String} class. */
  public static boolean isStringType(@Nullable RType type) {
    Symbol symbol = RTypeUtilCore.getBirthTypeSymbol(type);
    // The full path must be exactly String, so a nested Foo::String is not taken for it.
    return symbol != null && "String".equals(symbol.getFQNWithNesting().getFullPath());
  }

  /** The type of the call's receiver; a call without one is made on self. */
  @NotNull
  public static RType getTypeForReceiver(@NotNull RPossibleCall call) {
    RPsiElement receiver = call.getReceiver();
    // A call without a receiver is typed as self at the call's place.
    return receiver != null ? getType(receiver) : getTypeForSelf(call);
  }

  /** The type of self where the element stands: that of its scope's class or module, or empty outside any. */
  @NotNull
  public static RType getTypeForSelf(@NotNull RPsiElement element) {
    Symbol containerSymbol = SymbolUtil.getScopeContextWithCaching(element);
    // Null when the element lies outside any class or module scope.
    return containerSymbol == null ? REmptyType.INSTANCE : getTypeForSelf(element, containerSymbol);
  }

  /** The type of self at the element: that of the given class or module symbol, else that of the element's scope. */
  @NotNull
  public static RType getTypeForSelf(@NotNull PsiElement element, @Nullable Symbol anchor) {
    // Only Ruby elements have a scope to take self from; any other element gets the empty type.
    if (!(element instanceof RPsiElement scope)) return REmptyType.INSTANCE;
    return anchor != null ? getTypeForSelf(scope, anchor) : getTypeForSelf(scope);
  }

  /** The type of self in the scope whose class or module symbol is given. */
  @NotNull
  public static RType getTypeForSelf(@NotNull RPsiElement scope, @NotNull Symbol containerSymbol) {
    return RTypeFactory.createTypeBySymbol(containerSymbol, scope);
  }

  /** The type of the innermost expression around the element (the element itself if it is one), or null outside any. */
  @Nullable
  public static RType getCoveringExpressionType(@Nullable PsiElement element) {
    // The search includes the element itself, so an expression element gives its own type.
    RExpression expression = PsiTreeUtil.getParentOfType(element, RExpression.class, false);
    return expression != null ? expression.getType() : null;
  }

  /** Whether the type is known to hold only true and false: TrueClass, FalseClass or their union. */
  public static boolean isBoolType(@Nullable RType type) {
    // Untyped types are never taken for booleans, even though every part check would then be
    // skipped.
    if (type == null || !type.isTyped()) return false;
    for (RType part : flattenUnionType(type)) {
      // A single non-boolean part decides, e.g. TrueClass or NilClass is not a bool type.
      if (!(part instanceof RBooleanType)) return false;
    }
    return true;
  }

  /** The type of {@code !x} where x has the given type: false for true, true for false or nil, else either. */
  @NotNull
  public static RType notType(@NotNull Project project, @NotNull RType type) {
    String name = type.getName();
    // Decided by name only: any type whose name is TrueClass negates to false.
    if ("TrueClass".equals(name)) return RTypeFactory.createFalseType(project);
    // nil is falsy in Ruby, so !nil is true just like !false.
    if ("FalseClass".equals(name) || "NilClass".equals(name)) return RTypeFactory.createTrueType(project);
    // Any other type, untyped ones included, may be truthy or falsy, so the negation is either
    // boolean.
    return RTypeFactory.createBoolType(project);
  }

  /** The type with one more member, as a value has once a method of that name was called on it. */
  @NotNull
  public static RType addMember(@NotNull RType type, @NotNull Symbol member) {
    // The duck type holds only the new member; the intersection keeps every member of the original
    // type as well.
    return intersect(type, new RDuckTypeImpl(List.of(member)));
  }

  /** The type an instance variable's {@code @type} comment gives it; the empty type without one. */
  public static org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType getInstanceVariableYardType(
    @NotNull org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable variable) {
    return com.intellij.util.ObjectUtils.notNull(org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtil.getTypeFromTypeComment(variable),
                                                 org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil.EMPTY);
  }

  /** The return type the method's YARD documentation declares ({@code @return}); empty when it declares none. */
  @NotNull
  public static RTypeWithNilability inferMethodTypeAndNilabilityByDoc(@NotNull org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod method,
                                                                      @NotNull com.intellij.util.ThreeState defaultCanBeNil) {
    // Any missing link (no annotation data, no YARD data, no @return) gives the empty result
    // rather than null.
    org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData data = method.getAnnotationData();
    org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.YARDMethodData yard = data != null ? data.getYARDMethodData() : null;
    org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType returnType = yard != null ? yard.getReturnType() : null;
    return returnType != null
           ? RTypeWithNilability.fromSerializableType(returnType, method.getProject(), defaultCanBeNil, method)
           : RTypeWithNilability.EMPTY;
  }

  /** The type of the value the method's body ends with: its last statement; empty for an empty body. */
  @NotNull
  public static RTypeWithNilability inferMethodTypeAndNilabilityByMethodBody(@NotNull org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod method) {
    List<? extends PsiElement> statements = method.getStatements();
    // A null statement list counts as an empty body.
    return statements == null || statements.isEmpty() ? RTypeWithNilability.EMPTY : RTypeWithNilability.fromPsiElement(statements.get(statements.size() - 1));
  }
}
