/*
 * Checks the text that RubyElementFactory.createMethodByElement produces for an overriding method.
 * The input is a chooser member that wraps a faked RMethod. The tests cover the parameter list
 * built from the method's argument infos, a body that calls super, and where a visibility modifier
 * is placed. The method helper builds the fake and wraps it in Member, so each test sets the name,
 * visibility and arguments it needs.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.codeInsight.generation.PsiElementMemberChooserObject;
import com.intellij.psi.PsiElement;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.junit.jupiter.api.Test;

class RubyElementFactoryTest {
  /**
   * A minimal ClassMember that shows the fake method under the fixed text "foo" and passes null
   * for the icon argument of PsiElementMemberChooserObject.
   */
  private static final class Member extends PsiElementMemberChooserObject implements ClassMember {
    Member(PsiElement element) {
      super(element, "foo", null);
    }
  }

  /**
   * FakePsi answers the three getters the factory reads. With no arguments the list is empty, and
   * the method renders as plain "def foo" with no parentheses, as the visibility test shows.
   */
  private static Member method(Visibility visibility, ArgumentInfo... arguments) {
    RMethod method = FakePsi.element(RMethod.class, "def foo; end");
    FakePsi.answer(method, "getName", "foo");
    FakePsi.answer(method, "getVisibility", visibility);
    FakePsi.answer(method, "getArgumentInfos", List.of(arguments));
    return new Member(method);
  }

  @Test
  void overridingMethodCallsSuperWithEachParameterForm() {
    Member member = method(Visibility.PUBLIC,
      new ArgumentInfo("a", ArgumentInfo.Type.SIMPLE), new ArgumentInfo("b", ArgumentInfo.Type.PREDEFINED),
      new ArgumentInfo("c", ArgumentInfo.Type.ARRAY), new ArgumentInfo("d", ArgumentInfo.Type.KEYREQ),
      new ArgumentInfo("e", ArgumentInfo.Type.HASH), new ArgumentInfo("f", ArgumentInfo.Type.BLOCK));
    // Each argument type gets its own syntax, in the given order: SIMPLE gives "a", PREDEFINED
    // "b=nil", ARRAY "*c", KEYREQ "d:", HASH "**e" and BLOCK "&f". The body is a
    // two-space-indented super.
    assertEquals("def foo(a, b=nil, *c, d:, **e, &f)\n  super\nend",
                 RubyElementFactory.createMethodByElement(member, LanguageLevel.RUBY27, Visibility.PUBLIC));
  }

  @Test
  void visibilityPrefixesTheDefinitionFromRuby21AndFollowsItBefore() {
    Member member = method(Visibility.PRIVATE);
    // On RUBY30, a private method placed where PUBLIC is the target visibility gets "private"
    // before its def.
    assertEquals("private def foo\n  super\nend",
                 RubyElementFactory.createMethodByElement(member, LanguageLevel.RUBY30, Visibility.PUBLIC));
    // On RUBY20 the same method keeps a bare def and is followed by a separate "private :foo" line
    // after end.
    assertEquals("def foo\n  super\nend\nprivate :foo",
                 RubyElementFactory.createMethodByElement(member, LanguageLevel.RUBY20, Visibility.PUBLIC));
    // When the target visibility already matches the method's, no modifier is written.
    assertEquals("def foo\n  super\nend",
                 RubyElementFactory.createMethodByElement(member, LanguageLevel.RUBY30, Visibility.PRIVATE));
  }
}
