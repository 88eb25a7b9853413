/*
 * Checks name utilities that need no project: how FQN splits, joins, marks singleton classes,
 * walks nesting and survives a stream round trip. It also checks which strings count as
 * identifiers, method names, fields or keywords, how quoting and case conversion behave, and that
 * language levels compare in release order.
 */
package org.jetbrains.plugins.ruby.ruby.lang;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.namesValidator.RubyNamesValidator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.utils.NamingConventions;
import org.junit.jupiter.api.Test;

class RubyNamesTest {
  @Test
  void fqnSplitsAndBuilds() {
    // Splits on "::" into three parts; the short name is the last part and the caller FQN is
    // everything before it.
    FQN fqn = FQN.of("ActiveRecord::Base::find");
    assertEquals(List.of("ActiveRecord", "Base", "find"), fqn.asList());
    assertEquals("find", fqn.getShortName());
    assertEquals(FQN.of("ActiveRecord::Base"), fqn.getCallerFQN());
    // concat also splits a string tail on "::", so it gives the same three parts.
    assertEquals(fqn, FQN.Builder.concat(FQN.of("ActiveRecord"), "Base::find"));
    assertTrue(FQN.same(fqn, "ActiveRecord::Base::find"));
  }

  @Test
  void topLevelChildStandsByItselfUnlessForced() {
    FQN parent = FQN.of("A");
    FQN child = FQN.of("::B");
    assertTrue(child.isToplevel());
    // A child with a leading "::" is top-level and ignores the parent in concat; forceConcat joins
    // them anyway.
    assertEquals(child, FQN.Builder.concat(parent, child));
    assertEquals("A::B", FQN.Builder.forceConcat(parent, child).getFullPath());
    // normalize drops the leading "::Object", leaving B.
    assertEquals(FQN.of("B"), FQN.of("::Object::B").normalize());
  }

  @Test
  void emptyNamesAreInvalid() {
    assertSame(FQN.INVALID, FQN.ofNullable(null));
    // A single-part name has no caller, so its caller is the INVALID instance, whose short name is
    // empty.
    assertSame(FQN.INVALID, FQN.of("A").getCallerFQN());
    assertEquals("", FQN.INVALID.getShortName());
  }

  @Test
  void singletonClassNames() {
    FQN singleton = RObjectClass.makeSingletonClassFQN(FQN.of("ActiveRecord::Base"));
    assertEquals("ActiveRecord::Base::$$SINGLETON$$", singleton.getFullPath());
    assertTrue(RObjectClass.isSingletonFQN(singleton));
    assertEquals(FQN.of("ActiveRecord::Base"), RObjectClass.makeNonSingletonClassFqn(singleton));
    assertEquals(FQN.of("Foo"), RObjectClass.makeNonSingletonClassFqn(FQN.of("Foo")));
    List<String> nesting = new java.util.ArrayList<>();
    FQN.of("A::B").processNestingResolution(f -> nesting.add(f.getFullPath()));
    // Nesting resolution visits A::B, then A, then the empty top level.
    assertEquals(List.of("A::B", "A", ""), nesting);
  }

  @Test
  void fqnSerializationRoundTrips() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    FQN.Serialization.serialize(FQN.of("::Foo::Bar"), new DataOutputStream(bytes));
    // Both names are written to one stream and read back in order; INVALID comes back as the same
    // instance.
    FQN.Serialization.serialize(FQN.INVALID, new DataOutputStream(bytes));
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    assertEquals(FQN.of("::Foo::Bar"), FQN.Serialization.deserialize(in));
    assertSame(FQN.INVALID, FQN.Serialization.deserialize(in));
  }

  @Test
  void identifierPredicates() {
    assertTrue(TextUtil.isIdentifier("_foo1"));
    // A capitalised name counts as a constant, not as an identifier.
    assertFalse(TextUtil.isIdentifier("Foo"));
    assertTrue(TextUtil.isConstId("Foo"));
    assertTrue(TextUtil.isMethodName("empty?"));
    assertTrue(TextUtil.isMethodName("[]="));
    assertFalse(TextUtil.isMethodName("foo bar"));
    assertTrue(TextUtil.isAID("name="));
    assertTrue(TextUtil.isField("@@count"));
    // "@1x" is rejected because a digit follows the sigil.
    assertFalse(TextUtil.isField("@1x"));
    assertTrue(TextUtil.isCIDOrColonQualifiedReference("::A::B"));
    assertFalse(TextUtil.isCIDOrColonQualifiedReference("A::b"));
    // Every part after "::" must be a constant, and a trailing "::" fails.
    assertFalse(TextUtil.isCIDOrColonQualifiedReference("A::"));
  }

  @Test
  void namesValidatorKnowsKeywordsAndFieldNames() {
    RubyNamesValidator validator = new RubyNamesValidator();
    assertTrue(validator.isKeyword("def", null));
    assertTrue(validator.isKeyword("BEGIN", null));
    // Keywords are matched as Ruby words, not as token names such as kDEF and not by prefix.
    assertFalse(validator.isKeyword("kDEF", null));
    assertFalse(validator.isKeyword("define", null));
    assertTrue(validator.isIdentifier("@@count", null));
    assertTrue(validator.isIdentifier("Foo", null));
    assertTrue(validator.isIdentifier("$x", null));
    assertTrue(validator.isIdentifier("empty?", null));
    assertTrue(validator.isIdentifier("save!", null));
    // A lone dollar sign is not a global name.
    assertFalse(validator.isIdentifier("$", null));
  }

  @Test
  void quotingAndLines() {
    assertEquals("abc", TextUtil.removeQuoting("'abc'"));
    assertEquals("sym", TextUtil.removeQuoting(":sym"));
    // An unmatched quote is left in place.
    assertEquals("a\"", TextUtil.removeQuoting("a\""));
    assertEquals("line", TextUtil.chomp("line\r\n"));
    // Empty text stays empty and is not wrapped.
    assertEquals("", TextUtil.wrapInParens(""));
  }

  @Test
  void namingConventions() {
    // The acronym HTTP becomes one lowercase word, and "::" becomes a slash.
    assertEquals("admin/http_server_controller", NamingConventions.toUnderscoreCase("Admin::HTTPServerController"));
    assertEquals("Admin::UsersController", NamingConventions.toCamelCase("admin/users_controller"));
    assertTrue(NamingConventions.isInCamelCaseExt("::Admin::Users"));
    // The Ext variant accepts "::"-qualified names, which plain isInCamelCase rejects.
    assertFalse(NamingConventions.isInCamelCase("Admin::Users"));
    assertTrue(NamingConventions.isInUnderscoredCaseExt("admin/users"));
    assertFalse(NamingConventions.isInUnderscoredCaseExt("Admin/users"));
  }

  @Test
  void languageLevelsCompareInReleaseOrder() {
    assertTrue(LanguageLevel.RUBY27.isLessThan(LanguageLevel.RUBY30));
    assertTrue(LanguageLevel.RUBY40.isGreaterThan(LanguageLevel.RUBY34));
    // isLessThan is strict, so a level is not less than itself.
    assertFalse(LanguageLevel.RUBY33.isLessThan(LanguageLevel.RUBY33));
    assertEquals(LanguageLevel.RUBY40, LanguageLevel.latest());
    // Levels parse from strings such as ruby2.7, and an unknown string gives null.
    assertEquals(LanguageLevel.RUBY27, LanguageLevel.fromString("ruby2.7"));
    assertNull(LanguageLevel.fromString("python3"));
    assertEquals("Ruby 3.1", LanguageLevel.RUBY31.getShortName());
  }
}
