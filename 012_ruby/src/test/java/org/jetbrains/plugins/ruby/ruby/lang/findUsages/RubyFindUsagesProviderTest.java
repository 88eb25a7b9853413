package org.jetbrains.plugins.ruby.ruby.lang.findUsages;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.StructClassNameFakePsiElement;
import org.junit.jupiter.api.Test;

class RubyFindUsagesProviderTest {
  @Test
  void theClassAStructCallNamesIsTypedAsAClass() {
    RubyFindUsagesProvider provider = new RubyFindUsagesProvider();
    RCall call = FakePsi.element(RCall.class, "Struct.new(\"Point\", :x)");

    assertEquals(RBundle.message("class"), provider.getType(new StructClassNameFakePsiElement(FQN.of("Point"), call)));
    assertEquals(RBundle.message("module"), provider.getType(FakePsi.element(RModule.class, "module M; end")));
  }
}
