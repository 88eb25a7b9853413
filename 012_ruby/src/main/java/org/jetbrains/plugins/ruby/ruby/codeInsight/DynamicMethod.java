/*
 * Holds one dynamically defined method: its name, its type, an optional resolve target and an
 * optional gem it depends on. It also tells whether the method applies, given a set of gems.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

/**
 * Describes the knowledge about method that cannot be resolved by the plugin.
 */
public class DynamicMethod {
  private final ResolveTargetDescriptor myTarget;
  private final Type myType;
  private final String myName;
  private final GemDependency myRequiredGem;

  public DynamicMethod(@NotNull String name, @NotNull Type type, @Nullable GemDependency requiredGem) {
    // Delegates with no resolve target, so getResolveTarget returns null for methods built this
    // way.
    this(name, type, null, requiredGem);
  }

  public DynamicMethod(@NotNull String name, @NotNull Type type, @Nullable ResolveTargetDescriptor resolveTargetDescriptor, @Nullable GemDependency requiredGem) {
    myType = type;
    myName = name;
    myTarget = resolveTargetDescriptor;
    myRequiredGem = requiredGem;
  }

  @NotNull
  public Type getType() {
    return myType;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @Nullable
  public ResolveTargetDescriptor getResolveTarget() {
    return myTarget;
  }

  /**
   * True when no gem is required; otherwise true only if findGem finds a gem in the set that
   * satisfies the dependency, so an empty set with a required gem gives false.
   */
  public boolean isApplicable(Set<GemInfo> gems) {
    return myRequiredGem == null ||
           RubyGemSearchUtil.findGem(gems, myRequiredGem::isSatisfied) != null;
  }

  @Override
  public String toString() {
    return "Dynamic method: " + myType + " " + myName;
  }

}
