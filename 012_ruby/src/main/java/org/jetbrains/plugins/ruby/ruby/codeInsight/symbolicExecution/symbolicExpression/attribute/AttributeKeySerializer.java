package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import java.io.IOException;

/**
 * Writes an attribute's value to stub data and reads it back.
 */
public interface AttributeKeySerializer<T> {
  void serialize(T value, StubOutputStream stubOutputStream) throws IOException;

  /**
   * Must read exactly the bytes serialize wrote, since the next attribute follows directly.
   */
  T deserialize(StubInputStream stubInputStream) throws IOException;
}
