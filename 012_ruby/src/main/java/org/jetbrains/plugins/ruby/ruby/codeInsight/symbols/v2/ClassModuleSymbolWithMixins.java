/*
 * A class or module symbol that also carries fixed lists of implicit includes, extends and
 * superclasses, supplied when it is constructed. All constructors funnel into the one that stores
 * immutable copies, turning each null list into an empty one. Equality and hashing add the three
 * lists to the parent's comparison, so two symbols with the same FQN but different implicit lists
 * are not equal.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import com.intellij.openapi.project.Project;
import com.intellij.util.ObjectUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolWithImplicitMixins;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class ClassModuleSymbolWithMixins extends ClassModuleSymbol implements SymbolWithImplicitMixins {
  private final List<Symbol> myImplicitIncludes;
  private final List<Symbol> myImplicitExtends;
  private final List<Symbol> myImplicitSuperClasses;

  public ClassModuleSymbolWithMixins(@NotNull RContainer container, @Nullable Symbol parent) {
    // Leaves all three implicit lists empty.
    this(container, parent, null, null, null);
  }

  public ClassModuleSymbolWithMixins(@NotNull RContainer container,
                                     @Nullable Symbol parent,
                                     @Nullable List<Symbol> implicitIncludes,
                                     @Nullable List<Symbol> implicitExtends,
                                     @Nullable List<Symbol> implicitSuperclasses) {
    // The FQN and project are taken from the container, with the FQN including its nesting.
    this(container.getProject(), container.getFQNWithNesting(), container, parent, implicitIncludes, implicitExtends, implicitSuperclasses);
  }

  public ClassModuleSymbolWithMixins(@NotNull Project project,
                                     @NotNull FQN fqn,
                                     @Nullable RContainer container,
                                     @Nullable Symbol parent,
                                     @Nullable List<Symbol> implicitIncludes,
                                     @Nullable List<Symbol> implicitExtends,
                                     @Nullable List<Symbol> implicitSuperclasses) {
    super(project, fqn, container, parent);
    // List.copyOf makes the stored list immutable and independent of the caller's list, and it
    // throws NullPointerException if the list holds a null element.
    myImplicitIncludes = List.copyOf(ObjectUtils.coalesce(implicitIncludes, Collections.emptyList()));
    myImplicitExtends = List.copyOf(ObjectUtils.coalesce(implicitExtends, Collections.emptyList()));
    myImplicitSuperClasses = List.copyOf(ObjectUtils.coalesce(implicitSuperclasses, Collections.emptyList()));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;
    ClassModuleSymbolWithMixins that = (ClassModuleSymbolWithMixins)o;
    // The comparison is order-sensitive, so the same mixins given in a different order make the
    // symbols unequal.
    return myImplicitIncludes.equals(that.myImplicitIncludes) &&
           myImplicitExtends.equals(that.myImplicitExtends) &&
           myImplicitSuperClasses.equals(that.myImplicitSuperClasses);
  }

  @Override
  public @NotNull Collection<Symbol> getImplicitSuperClasses() {
    return myImplicitSuperClasses;
  }

  @Override
  public @NotNull Collection<Symbol> getImplicitExtends() {
    return myImplicitExtends;
  }

  @Override
  public @NotNull Collection<Symbol> getImplicitIncludes() {
    return myImplicitIncludes;
  }

  @Override
  public int hashCode() {
    // Mixes in the same three lists, in the same order that equals compares them, so equal symbols
    // hash alike.
    int result = super.hashCode();
    result = 31 * result + myImplicitIncludes.hashCode();
    result = 31 * result + myImplicitExtends.hashCode();
    result = 31 * result + myImplicitSuperClasses.hashCode();
    return result;
  }
}
