/*
 * Registers RubyReferenceContributor's providers into a fresh PsiReferenceRegistrar and queries it
 * with faked string literals. A web address inside a literal must give one WebReference over the
 * address's range and with the address as its URL. A literal with no address must give no
 * reference.
 */
package org.jetbrains.plugins.ruby.ruby.lang.references;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.intellij.openapi.paths.WebReference;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceRegistrar;
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.junit.jupiter.api.Test;

class RubyReferenceContributorTest {
  @Test
  void anAddressInAStringLiteralIsAWebReferenceOverItsRange() {
    // The contributor fills this registrar, and later queries go to the registrar, not to the
    // contributor.
    PsiReferenceRegistrar registrar = new PsiReferenceRegistrar();
    new RubyReferenceContributor().registerReferenceProviders(registrar);

    PsiReference[] references =
      registrar.getReferencesByElement(FakePsi.element(RStringLiteral.class, "\"see https://example.org/a?b=1 now\""));
    assertEquals(1, references.length);
    WebReference reference = assertInstanceOf(WebReference.class, references[0]);
    // The opening quote and "see " take offsets 0 to 4, so the 25-character address covers 5 to
    // 30. The range stops before the following space.
    assertEquals(new TextRange(5, 30), reference.getRangeInElement());
    assertEquals("https://example.org/a?b=1", reference.getUrl());
    assertEquals(0, registrar.getReferencesByElement(FakePsi.element(RStringLiteral.class, "\"no address\"")).length);
  }
}
