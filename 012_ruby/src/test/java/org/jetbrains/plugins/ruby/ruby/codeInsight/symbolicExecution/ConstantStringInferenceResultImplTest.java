package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.InvalidStringValue;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocValue;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertSame;

/** A string kind that is not a plain string literal, such as a heredoc, is not read as one. */
class ConstantStringInferenceResultImplTest {
  @Test
  void aHeredocOutsideAnyCodeHasNoStringValue() {
    // The heredoc has no parent, so it stands outside any code. The result must be the shared
    // invalid instance.
    RHeredocValue heredoc = FakePsi.element(RHeredocValue.class, "text\n");
    assertSame(InvalidStringValue.INSTANCE, ConstantStringInferenceResultImpl.getStringRepresentation(heredoc));
  }
}
