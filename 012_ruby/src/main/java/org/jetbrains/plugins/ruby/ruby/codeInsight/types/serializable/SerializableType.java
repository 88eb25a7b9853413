package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;

/**
 * A type as it is written in annotations and stored in stubs: a name, a collection, a hash, a union, ...,
 * resolved into an {@link RType} only where it is used.
 */
public abstract class SerializableType {
  /**
   * The type as YARD writes it, e.g. {@code Array<String>}; the empty type gives an empty string.
   */
  @NotNull
  public abstract String getPresentableName();

  @NotNull
  public RType resolve(@NotNull Project project, @Nullable PsiElement invocationPoint) {
    // No self type, anchor or nesting context is given, so only the invocation point guides
    // resolution.
    return resolve(project, null, invocationPoint, null, null);
  }

  /**
   * The type this stands for, found by the resolver registered for its kind; the empty type when there is none.
   */
  @NotNull
  public RType resolve(@NotNull Project project, @Nullable RType selfType, @Nullable PsiElement invocationPoint,
                       @Nullable Symbol anchor, @Nullable PsiElement nestingContext) {
    // With no resolver registered for this kind, the empty type is returned rather than failing.
    RubySerializableTypeResolver resolver = RubySerializableTypeResolver.forType(this);
    return resolver != null ? resolver.resolve(this, project, selfType, invocationPoint, anchor, nestingContext)
                            : REmptyType.INSTANCE;
  }

  @Override
  public String toString() {
    return getPresentableName();
  }
}
