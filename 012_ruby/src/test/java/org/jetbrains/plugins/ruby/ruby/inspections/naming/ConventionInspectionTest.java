/*
 * Exercises the class and module naming inspection through isValid: the default pattern, the
 * optional length limits, and patterns set by reading XML settings or through the option
 * controller.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.naming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.util.JDOMUtil;
import org.junit.jupiter.api.Test;

class ConventionInspectionTest {
  @Test
  void classAndModuleNamesFollowTheConstantPattern() {
    RubyClassModuleNamingConventionInspection inspection = new RubyClassModuleNamingConventionInspection();
    assertTrue(inspection.isValid("FooBar2", null));
    assertFalse(inspection.isValid("fooBar", null));
    assertFalse(inspection.isValid("Foo-Bar", null));
    // names without letters (operators) and empty names always pass
    assertTrue(inspection.isValid("+", null));
    assertTrue(inspection.isValid("", null));
  }

  @Test
  void lengthLimitsApplyOnlyWhenEnabled() {
    RubyClassModuleNamingConventionInspection inspection = new RubyClassModuleNamingConventionInspection();
    assertTrue(inspection.isValid("A", null));
    inspection.setMinLengthEnabled(true);
    // With the minimum enabled, a single character is too short, while the two characters of "Ab"
    // below pass.
    assertFalse(inspection.isValid("A", null));
    inspection.setMaxLengthEnabled(true);
    // A 65-character name fails once the maximum is enabled as well.
    assertFalse(inspection.isValid("A" + "b".repeat(64), null));
    assertTrue(inspection.isValid("Ab", null));
  }

  @Test
  void readSettingsRecompilesTheRegex() throws Exception {
    RubyClassModuleNamingConventionInspection inspection = new RubyClassModuleNamingConventionInspection();
    // Reading the m_regex option replaces the pattern, so lowercase names now pass and capitalised
    // ones fail.
    inspection.readSettings(JDOMUtil.load("<tool><option name=\"m_regex\" value=\"[a-z]+\"/></tool>"));
    assertTrue(inspection.isValid("foo", null));
    assertFalse(inspection.isValid("Foo", null));
  }

  @Test
  void anInvalidRegexSetThroughTheOptionsFallsBackToTheDefault() {
    RubyClassModuleNamingConventionInspection inspection = new RubyClassModuleNamingConventionInspection();
    // A pattern that does not compile leaves m_regex at the default constant pattern instead of
    // the given text.
    inspection.getOptionController().setOption("m_regex", "[unclosed");
    assertEquals("[A-Z][a-zA-Z0-9_]*", inspection.m_regex);
    assertTrue(inspection.isValid("Foo", null));
  }
}
