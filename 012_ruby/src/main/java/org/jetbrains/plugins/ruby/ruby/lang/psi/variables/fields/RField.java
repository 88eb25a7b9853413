package org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RField extends RExpression, PsiNamedElement {
  /** The sigil of the field: {@code @@} for a class variable, {@code @} for an instance variable. */
  default String getPrefix() {
    // Every field that is not an RClassVariable counts as an instance variable, so a new kind of
    // field must override both defaults.
    return this instanceof RClassVariable ? "@@" : "@";
  }

  default FieldType getFieldType() {
    return this instanceof RClassVariable ? FieldType.CLASS_VARIABLE : FieldType.INSTANCE_VARIABLE;
  }
}
