package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules;

import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RNamespace;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RConstantHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RDocumentationSymbolsHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RMethodHolder;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/**
 * A module definition, {@code module Name ... end}.
 */
public interface RModule extends RContainer, RConstantHolder, RDocumentationSymbolsHolder, RNamespace, RMethodHolder {
  RName getModuleName();

  /** The instance variables the module declares. */
  List<RField> getFieldsDeclarations();

  /** The full name of the module with the names of the modules and classes it is nested in, e.g. {@code A::B}. */
  default String getQualifiedName() {
    // Includes the names of the enclosing classes and modules, not only the module's own name.
    return getFQNWithNesting().getFullPath();
  }

  /** A module that only holds classes and modules: it serves as a namespace. */
  default boolean isNamespace() {
    List<RPsiElement> statements = getStatements();
    // An empty module does not count as a namespace.
    if (statements.isEmpty()) return false;
    for (RPsiElement statement : statements) {
      // A single statement of any other kind, such as a method or constant, disqualifies the
      // module.
      if (!(statement instanceof RModule) && !(statement instanceof RClass)) {
        return false;
      }
    }
    return true;
  }
}
