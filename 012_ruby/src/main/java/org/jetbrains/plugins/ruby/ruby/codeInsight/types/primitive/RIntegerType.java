package org.jetbrains.plugins.ruby.ruby.codeInsight.types.primitive;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/** Integers: one class {@code Integer} since Ruby 2.4, {@code Fixnum} before it. */
public class RIntegerType extends RPrimitiveType {
  public RIntegerType(@NotNull Project project, @NotNull LanguageLevel languageLevel) {
    // A level below RUBY24 gives Fixnum; RUBY24 and later give Integer.
    super(project, languageLevel.isLessThan(LanguageLevel.RUBY24) ? "Fixnum" : "Integer");
  }
}
