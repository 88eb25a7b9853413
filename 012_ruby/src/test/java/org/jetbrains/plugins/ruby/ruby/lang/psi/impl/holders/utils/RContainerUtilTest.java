/*
 * Checks that RContainerUtil.getStructureElements lists a call that wraps a method definition, as
 * in a "private" prefix, as a structure element. The wrapped method comes right after the call and
 * before later siblings. A nested class's methods are still left out.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.junit.jupiter.api.Test;

class RContainerUtilTest {
  @Test
  void aCallIsAStructureElementAndTheMethodItWrapsStaysTheContainers() {
    RMethod foo = FakePsi.element(RMethod.class, "def foo; end");
    // The call's text is just the modifier, and the method definition is its child.
    RCall call = FakePsi.element(RCall.class, "private ", foo);
    RMethod inner = FakePsi.element(RMethod.class, "def b; end");
    RClass klass = FakePsi.element(RClass.class, "class A; def b; end; end", inner);
    RCompoundStatement body = FakePsi.element(RCompoundStatement.class, "...", call, klass);
    RContainer file = FakePsi.element(RContainer.class, "...", body);

    // The expected order is call, foo, klass. inner is absent because it belongs to the class.
    assertEquals(List.of(call, foo, klass), RContainerUtil.getStructureElements(file, null));
  }
}
