/*
 * Checks that RContainerUtilBackendService.getStructureElements collects the class and method
 * definitions from a container's compound-statement body, in body order, and skips plain
 * expressions. The members of a collected class are not included. Asking the class itself returns
 * its own method.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.junit.jupiter.api.Test;

class RContainerUtilBackendServiceTest {
  @Test
  void aContainerDeclaresTheStructureElementsOfItsTreeButNotTheirMembers() {
    RMethod inner = FakePsi.element(RMethod.class, "def b; end");
    RClass klass = FakePsi.element(RClass.class, "class A; def b; end; end", inner);
    RMethod method = FakePsi.element(RMethod.class, "def c; end");
    RExpression expression = FakePsi.element(RExpression.class, "x = 1");
    // The body order is class, expression, method. The expected list keeps that order with the
    // expression dropped.
    RCompoundStatement body = FakePsi.element(RCompoundStatement.class, "...", klass, expression, method);
    RContainer file = FakePsi.element(RContainer.class, "...", body);

    assertEquals(List.of(klass, method), new RContainerUtilBackendService().getStructureElements(file, null));
    // The cast to the RPsiElement supertype only changes which overload the compiler picks. Passed
    // the class, the service returns inner, which the file-level call left out.
    assertEquals(List.of(inner), new RContainerUtilBackendService().getStructureElements((RPsiElement)klass, null));
  }
}
