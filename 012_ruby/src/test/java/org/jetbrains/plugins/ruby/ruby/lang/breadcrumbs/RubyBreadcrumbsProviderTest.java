/*
 * Checks the breadcrumb provider on a fake class and a fake method placed in a fake a.rb file:
 * which elements it accepts, and how their FQNs are shown.
 */
package org.jetbrains.plugins.ruby.ruby.lang.breadcrumbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.application.impl.ApplicationImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RubyBreadcrumbsProviderTest {
  /**
   * The application is booted once for all tests in the class.
   */
  @BeforeAll
  static void boot() {
    ApplicationImpl.boot();
  }

  @Test
  void containersShowTheirNamesWithSingletonClassesAsRubyPrintsThem() {
    RubyBreadcrumbsProvider provider = new RubyBreadcrumbsProvider();
    RClass klass = FakePsi.answer(FakePsi.element(RClass.class, "class A::B; end"), "getFQN", FQN.of("A::B"));
    // The method's FQN passes through the singleton class of A::B, as it does for def self.run.
    RMethod method = FakePsi.answer(FakePsi.element(RMethod.class, "def self.run; end"), "getFQN",
                                    FQN.of("A::B::$$SINGLETON$$::run"));
    // the elements stand in a file, as the registered breadcrumbs customizers ask for it
    RFile file = FakePsi.answer(FakePsi.element(RFile.class, ""), "getName", "a.rb");
    FakePsi.answer(klass, "getContainingFile", file);
    FakePsi.answer(method, "getContainingFile", file);

    assertTrue(provider.acceptElement(klass));
    // A plain expression is not accepted, so it gets no breadcrumb.
    assertFalse(provider.acceptElement(FakePsi.element(RExpression.class, "x")));
    assertEquals("A::B", provider.getElementInfo(klass));
    // The singleton part of the FQN is rendered as #<Class:A::B> before the method name.
    assertEquals("#<Class:A::B>::run", provider.getElementInfo(method));
  }
}
