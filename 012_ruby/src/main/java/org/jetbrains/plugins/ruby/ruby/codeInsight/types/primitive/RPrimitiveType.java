/*
 * Represents a built-in Ruby class by name, delegating behaviour to the type of the class constant
 * found under that fully qualified name in the project. If the lookup yields a singleton class,
 * its origin class is used instead; if nothing is found, the empty type is the delegate. Names,
 * equality and hashing depend only on the class name, not on the resolved delegate, and the type
 * always reports itself as typed.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.primitive;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDelegatedType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RSymbolTypeImpl;

@ApiStatus.Internal
public abstract class RPrimitiveType extends RDelegatedType {
  private final @NotNull String myClassName;

  /**
   * The delegate is resolved once here, at construction, so later changes to the project's symbols
   * are not reflected.
   */
  RPrimitiveType(@NotNull Project project, @NotNull String className) {
    super(getDelegateType(project, className));
    myClassName = className;
  }

  @Override
  public final @NotNull String getPresentableName() {
    return myClassName;
  }

  @Override
  public final @NotNull String getName() {
    return myClassName;
  }

  @Override
  public final boolean isTyped() {
    return true;
  }

  @Override
  public final int hashCode() {
    return myClassName.hashCode();
  }

  @Override
  public final boolean equals(Object o) {
    // Any two primitive types with the same class name are equal, even if built for different
    // projects or as different subclasses.
    return o instanceof RPrimitiveType && myClassName.equals(((RPrimitiveType) o).myClassName);
  }

  private static RType getDelegateType(Project project, @NotNull String className) {
    Symbol symbol = SymbolUtil.findConstantByFQN(project, Type.CLASS, className, null);
    if (symbol instanceof SingletonClassSymbol) {
      symbol = ((SingletonClassSymbol) symbol).getOriginSymbol();
    }
    return symbol != null ? RSymbolTypeImpl.create(symbol) : REmptyType.INSTANCE;
  }
}
