package org.jetbrains.plugins.ruby.ruby.codeInsight;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

/** The dynamic methods registered per module, by the module's qualified name. */
public class DynamicMethodsTable {
  /**
   * A LinkedHashMap keeps modules in the order they were first registered, so dumpDynamicMethods
   * lists them in that order.
   */
  private final Map<FQN, List<DynamicMethod>> myMethods = new LinkedHashMap<>();

  public void registerDynamicMethods(@NotNull String moduleName, @NotNull Type methodType,
                                     @Nullable ResolveTargetDescriptor resolveTarget,
                                     @Nullable GemDependency requiredGem,
                                     String... methodNames) {
    // Registering a module again appends to its list, and repeated names are kept twice. With no
    // method names, the module still gets an empty list, so getMethodListsBy returns a list rather
    // than null.
    List<DynamicMethod> methods = myMethods.computeIfAbsent(FQN.Builder.fromString(moduleName), fqn -> new ArrayList<>());
    for (String name : methodNames) {
      methods.add(new DynamicMethod(name, methodType, resolveTarget, requiredGem));
    }
  }

  public void clear() {
    myMethods.clear();
  }

  /** The methods of the module, or null when none are registered for it. */
  public @Nullable DynamicMethodList getMethodListsBy(@NotNull FQN fqn) {
    List<DynamicMethod> methods = myMethods.get(fqn);
    return methods == null ? null : new DynamicMethodList(fqn, methods);
  }

  /** One line per module: its qualified name and its methods. */
  public @NotNull String dumpDynamicMethods() {
    StringBuilder result = new StringBuilder();
    myMethods.forEach((fqn, methods) -> result.append(fqn.getFullPath()).append(": ").append(methods).append('\n'));
    return result.toString();
  }
}
