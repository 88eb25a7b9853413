package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable.RPsiBasedTypeComputable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable.RSymbolBasedTypeComputable;

/**
 * Maps are keyed by short name and each entry keeps the full qualified name, so lookups by a short
 * name return every qualified registration sharing it. The maps are plain HashMaps without
 * synchronization.
 */
public class RubyDynamicExtensionsManager {
  private final DynamicMethodsTable myDynamicMethods = new DynamicMethodsTable();

  /**
   * Symbol-based return types and dynamic class types, keyed by short name.
   */
  private final Map<String /* Short name of method or identifier */,
                    List<Pair<String /* Method birth class or identifier fqn */,
                         RSymbolBasedTypeComputable>>>
      myNameToImplicitIdentifierSymbolTypes = new HashMap<>();
  /**
   * Psi-based return types are kept apart from symbol-based ones because the computables differ in
   * type.
   */
  private final Map<String /* Short name of method or identifier */,
                    List<Pair<String /* Method birth class or identifier fqn */,
                         RPsiBasedTypeComputable>>>
      myNameToImplicitIdentifierPsiTypes = new HashMap<>();
  /**
   * Block variable types, keyed by the short name of the method taking the block.
   */
  private final Map<String /* Short name of method or identifier */,
                    List<Pair<String /* Method birth class or identifier fqn */,
                         RSymbolBasedTypeComputable>>>
      myNameToBlockVariableTypes = new HashMap<>();

  public static RubyDynamicExtensionsManager getInstance() {
    return ApplicationManager.getApplication()
      .getService(RubyDynamicExtensionsManager.class);
  }

  public void registerDynamicMethods(@NonNls String moduleName, @NotNull Type methodType,
                                     @Nullable ResolveTargetDescriptor resolveTarget,
                                     @Nullable GemDependency requiredGem,
                                     @NonNls String... methodNames) {
    myDynamicMethods.registerDynamicMethods(
        moduleName, methodType, resolveTarget, requiredGem, methodNames);
  }

  /**
   * Adds new computable block variable type to manager.
   *
   * @param methodQualifiedName  qualified name of method
   * @param computable           type computable, which will be computed later
   */
  public void addBlockVariableComputableType(@NonNls String methodQualifiedName,
                                             RSymbolBasedTypeComputable computable) {
    // Registered under the short name of methodQualifiedName, alongside any earlier entries for
    // that name.
    addToMap(methodQualifiedName, computable, myNameToBlockVariableTypes);
  }

  /**
   * Adds new implicit symbol method return type to manager for later type
   * computing.
   *
   * @param methodQualifiedName         qualified name of method
   * @param typeBirthClassQualifiedName qualified name of type
   */
  public void addImplicitMethodReturnType(@NonNls String methodQualifiedName,
                                          @NonNls String typeBirthClassQualifiedName) {
    // The class name is wrapped into a by-name computable, so it shares a map and lookup with
    // addImplicitMethodReturnComputableType.
    addToMap(methodQualifiedName, typeBirthClassQualifiedName,
             myNameToImplicitIdentifierSymbolTypes);
  }

  /**
   * Adds new implicit symbol method return type to manager for later type
   * computing.
   *
   * @param methodQualifiedName  qualified name of method
   * @param typeComputable       type computable (which will give fqn or type) for type
   */
  public void addImplicitMethodReturnComputableType(@NonNls String methodQualifiedName,
                                                    @NonNls RSymbolBasedTypeComputable typeComputable) {
    addToMap(methodQualifiedName, typeComputable, myNameToImplicitIdentifierSymbolTypes);
  }

  /**
   * Adds new implicit symbol method return type to manager for later type
   * computing.
   *
   * @param methodQualifiedName qualified name of method
   * @param typeComputable      type computable (which will give fqn or type) for type
   */
  public void addImplicitMethodReturnComputableType(@NonNls String methodQualifiedName,
                                                    @NonNls RPsiBasedTypeComputable typeComputable) {
    addToMap(methodQualifiedName, typeComputable, myNameToImplicitIdentifierPsiTypes);
  }

  /**
   * Adds new block variable type to manager.
   *
   * @param methodQualifiedName         qualified name of method
   * @param typeBirthClassQualifiedName qualified name of type
   */
  public void addBlockVariableType(@NonNls String methodQualifiedName,
                                   @NonNls String typeBirthClassQualifiedName) {
    addToMap(methodQualifiedName, typeBirthClassQualifiedName,
             myNameToBlockVariableTypes);
  }

  /**
   * Adds dynamic class type to manager, with an empty member return type computable.
   *
   * @param classQualifiedName fqn of this class
   */
  public void addDynamicClassType(@NonNls String classQualifiedName) {
    // The dynamic type is stored in the implicit identifier map under the class's short name, the
    // same map as method return types.
    RSymbolBasedTypeComputable typeComputable = RTypeUtil
        .createDynamicTypeComputable(RTypeUtil.createEmptyTypeComputable());
    addToMap(classQualifiedName, typeComputable, myNameToImplicitIdentifierSymbolTypes);
  }

  /**
   * Adds dynamic class type to manager.
   *
   * @param classQualifiedName          fqn of this class
   * @param memberReturnTypeComputable  type computable which helps to compute return types of
   *                                    methods
   */
  public void addDynamicClassType(@NonNls String classQualifiedName,
                                  @NotNull RSymbolBasedTypeComputable memberReturnTypeComputable) {
    RSymbolBasedTypeComputable typeComputable = RTypeUtil
        .createDynamicTypeComputable(memberReturnTypeComputable);
    addToMap(classQualifiedName, typeComputable, myNameToImplicitIdentifierSymbolTypes);
  }

  /**
   * Adds recursive dynamic class type to manager.
   *
   * @param classQualifiedName fqn of this class
   */
  public void addRecursiveDynamicClassType(@NonNls String classQualifiedName) {
    // Members return this class's own type, resolved by name.
    addDynamicClassType(classQualifiedName, RTypeUtil.createTypeByNameComputable(classQualifiedName));
  }

  /**
   * Empties all four tables so one test's registrations do not leak into the next.
   */
  @TestOnly
  public void clear() {
    myDynamicMethods.clear();
    myNameToBlockVariableTypes.clear();
    myNameToImplicitIdentifierSymbolTypes.clear();
    myNameToImplicitIdentifierPsiTypes.clear();
  }

  /**
   * Returns null rather than an empty list when nothing is registered. The returned list is the
   * stored one, so changing it changes the manager.
   */
  public @Nullable List<Pair<String, RSymbolBasedTypeComputable>> getIdentifierSymbolTypes(
      String shortName) {
    return myNameToImplicitIdentifierSymbolTypes.get(shortName);
  }

  public @Nullable List<Pair<String, RPsiBasedTypeComputable>> getIdentifierPsiTypes(
      String shortName) {
    return myNameToImplicitIdentifierPsiTypes.get(shortName);
  }

  /**
   * Keyed by the short command name, so "Foo::each" and "Bar::each" both come back for "each".
   */
  public @Nullable List<Pair<String, RSymbolBasedTypeComputable>> getBlockVarSymbolTypes(
      String commandName) {
    return myNameToBlockVariableTypes.get(commandName);
  }

  public @Nullable DynamicMethodList getDynamicMethods(FQN fqn) {
    return myDynamicMethods.getMethodListsBy(fqn);
  }

  //
  // Helpers
  //

  private static <T> void addToMap(String methodQualifiedName,
                                   T computable,
                                   Map<String, List<Pair<String, T>>> map) {
    // Get short name from full name
    String shortMethodName = FQN.Builder.fromString(methodQualifiedName).getShortName();

    // Get types from map
    List<Pair<String, T>> pairs = map.get(shortMethodName);
    // Duplicate registrations are not removed: adding the same pair twice stores it twice.
    // Capacity 2 assumes few qualified names share a short name.
    if (pairs == null) pairs = new ArrayList<>(2);

    // Add new method in map
    pairs.add(Pair.create(methodQualifiedName, computable));
    // Set to map
    map.put(shortMethodName, pairs);
  }

  /**
   * Turns a class name into a by-name type computable so string registrations land in the same
   * list shape as computable ones.
   */
  private static void addToMap(String methodQualifiedName,
                               String typeBirthClassQualifiedName,
                               Map<String, List<Pair<String, RSymbolBasedTypeComputable>>> map) {
    addToMap(methodQualifiedName,
             RTypeUtil.createTypeByNameComputable(typeBirthClassQualifiedName),
             map);
  }

  public String dumpDynamicMethods() {
    return myDynamicMethods.dumpDynamicMethods();
  }
}
