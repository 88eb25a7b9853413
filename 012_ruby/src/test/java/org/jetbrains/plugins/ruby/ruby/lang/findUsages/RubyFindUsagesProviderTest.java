/*
 * Checks Ruby find-usages support in three ways: which provider the find-usages extension point
 * resolves for Ruby, the type names the provider gives a Struct-made class and a module, and the
 * usage type of a text occurrence on repeated lookups. Only the first test boots the application.
 */
package org.jetbrains.plugins.ruby.ruby.lang.findUsages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.intellij.lang.LanguageExtension;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.FakePsiElement;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.StructClassNameFakePsiElement;
import org.junit.jupiter.api.Test;

class RubyFindUsagesProviderTest {
  @Test
  void rubyCodeIsSearchedWithTheRubyProviderRegisteredFirst() {
    // Booting must come first because the extension point's registrations live in the application,
    // and forLanguage yields the first match, so another Ruby provider registered earlier would
    // fail.
    ApplicationImpl.boot();
    assertInstanceOf(RubyFindUsagesProvider.class,
                     new LanguageExtension<FindUsagesProvider>("com.intellij.lang.findUsagesProvider").forLanguage(RubyLanguage.INSTANCE));
  }

  @Test
  void theClassAStructCallNamesIsTypedAsAClass() {
    RubyFindUsagesProvider provider = new RubyFindUsagesProvider();
    RCall call = FakePsi.element(RCall.class, "Struct.new(\"Point\", :x)");

    // The element wraps the Struct.new call that names Point, and it must still be typed as a
    // class.
    assertEquals(RBundle.message("class"), provider.getType(new StructClassNameFakePsiElement(FQN.of("Point"), call)));
    assertEquals(RBundle.message("module"), provider.getType(FakePsi.element(RModule.class, "module M; end")));
  }

  @Test
  void aTextOccurrenceKeepsItsUsageTypeWhenAskedAgain() {
    PsiElement occurrence = new FakePsiElement() {
      @Override
      public PsiElement getParent() {
        return FakePsi.element(RModule.class, "module M; end");
      }
    };
    occurrence.putUserData(RubyUsageTypeProvider.TEXT_OCCURRENCE_KEY, true);
    RubyUsageTypeProvider provider = new RubyUsageTypeProvider();

    // Both calls see the same flag and parent, so the second lookup must give the same answer as
    // the first.
    assertEquals(provider.getUsageType(occurrence), provider.getUsageType(occurrence));
  }
}
