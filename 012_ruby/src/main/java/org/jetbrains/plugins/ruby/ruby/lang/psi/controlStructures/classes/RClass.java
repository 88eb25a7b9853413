package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes;

import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RNamespace;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RConstantHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RDocumentationSymbolsHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RMethodHolder;
import com.intellij.util.Consumer;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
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

  /** Hands the consumer each call in the class body whose call type is the given one. */
  default <T> void processCallsOfType(RubyCallType<T> callType, Consumer<RCall> consumer) {
    // Only the statements returned by getStatements are checked; calls nested inside them are not
    // searched.
    for (RPsiElement statement : getStatements()) {
      // Call types are compared by identity, so callType must be the same instance the call
      // reports.
      if (statement instanceof RCall call && call.getCallType() == callType) consumer.consume(call);
    }
  }

  /** The superclass as written after {@code <}, or null. */
  default FQN getSuperClassFQN() {
    RSuperClass superClass = getPsiSuperClass();
    // Surrounding whitespace is trimmed, and blank text gives null rather than an empty name.
    String text = superClass != null ? superClass.getText() : null;
    return text != null && !text.isBlank() ? FQN.of(text.trim()) : null;
  }
}
