package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes;

import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RNamespace;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RConstantHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RDocumentationSymbolsHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RMethodHolder;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/**
 * A class definition, {@code class Name < SuperClass ... end}.
 */
public interface RClass extends RContainer, RConstantHolder, RDocumentationSymbolsHolder, RNamespace, RMethodHolder {
  FQN getFQN();

  RName getClassName();

  /** The superclass part ({@code < SuperClass}), or null. */
  RSuperClass getPsiSuperClass();

  /** The instance variables the class declares. */
  List<RField> getFieldsDeclarations();

  /** The superclass as written after {@code <}, or null. */
  default FQN getSuperClassFQN() {
    RSuperClass superClass = getPsiSuperClass();
    String text = superClass != null ? superClass.getText() : null;
    return text != null && !text.isBlank() ? FQN.of(text.trim()) : null;
  }
}
