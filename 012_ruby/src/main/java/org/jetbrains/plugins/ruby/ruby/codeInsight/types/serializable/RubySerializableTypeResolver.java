/*
 * Connects each SerializableType kind to its resolver through an extension point. forType finds
 * the registered bean whose forClass equals the type's runtime class name and returns that bean's
 * lazily created resolver. The resolver's resolve then turns the type into an RType in the given
 * context.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

/**
 * Resolves one kind of {@link SerializableType}; registered for that kind's class.
 */
public interface RubySerializableTypeResolver {
  ExtensionPointName<RubySerializableTypeResolverBean> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.serializableTypeResolver");

  @NotNull
  RType resolve(@NotNull SerializableType serializableType, @NotNull Project project, @Nullable RType selfType,
                @Nullable PsiElement invocationPoint, @Nullable Symbol anchor, @Nullable PsiElement nestingContext);

  /**
   * Resolves a part of a composite type in the same context.
   */
  @NotNull
  default RType resolveType(@NotNull SerializableType serializableType, @NotNull Project project, @Nullable RType selfType,
                            @Nullable PsiElement invocationPoint, @Nullable Symbol anchor, @Nullable PsiElement nestingContext) {
    // Calls the part's own resolve and passes the same context on unchanged.
    return serializableType.resolve(project, selfType, invocationPoint, anchor, nestingContext);
  }

  @Nullable
  static RubySerializableTypeResolver forType(@NotNull SerializableType type) {
    // Matches by exact fully qualified class name, so a subclass of a registered kind finds no
    // resolver.
    String className = type.getClass().getName();
    for (RubySerializableTypeResolverBean bean : EP_NAME.getExtensionList()) {
      if (className.equals(bean.forClass)) {
        // The first matching bean wins; the result is null when no bean is registered for the
        // kind.
        return bean.getInstance();
      }
    }
    return null;
  }
}
