/*
 * The type of Ruby float values: a primitive type for the Float class.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.primitive;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class RFloatType extends RPrimitiveType {
  public RFloatType(@NotNull Project project) {
    super(project, "Float");
  }
}
