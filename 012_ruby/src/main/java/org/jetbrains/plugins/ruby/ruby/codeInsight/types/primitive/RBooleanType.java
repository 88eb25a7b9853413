package org.jetbrains.plugins.ruby.ruby.codeInsight.types.primitive;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

/** The types of {@code true} and {@code false}: instances of {@code TrueClass} and {@code FalseClass}. */
public interface RBooleanType extends RType {
  static @NotNull RType getTrueType(@NotNull Project project) {
    // Each call makes a new object, so equality between calls rests on RPrimitiveType.
    return new Impl(project, "TrueClass");
  }

  static @NotNull RType getFalseType(@NotNull Project project) {
    return new Impl(project, "FalseClass");
  }

  final class Impl extends RPrimitiveType implements RBooleanType {
    Impl(@NotNull Project project, @NotNull String className) {
      super(project, className);
    }
  }
}
