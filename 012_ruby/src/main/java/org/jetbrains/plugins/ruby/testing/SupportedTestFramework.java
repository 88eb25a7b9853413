/*
 * Lists the Ruby test frameworks and converts lists of them to and from a space-separated text of
 * framework ids. Each constant carries an id used only for that text form, a localized display
 * name, an internal name and an id-based test tree flag. deserialize is the inverse of serialize
 * and tolerates unknown ids. Two helpers tell whether a list holds a BDD framework or a
 * TestUnit-based one.
 */
package org.jetbrains.plugins.ruby.testing;

import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

/**
 * The enum class contains all supported ruby testing frameworks.
 */
public enum SupportedTestFramework {
  /**
   * TestUnit testing framework.
   */
  TEST_UNIT(":test_unit", RBundle.message("test.frameworks.names.testunit"), "RubyTestUnit", true),

  /**
   * Shoulda testing framework, based on TestUnit.
   */
  SHOULDA(":shoulda", RBundle.message("test.frameworks.names.shoulda"), "Shoulda", false),

  /**
   * RSpec BDD testing framework.
   * <p/>
   * Its test tree is id-based.
   */
  RSPEC(":rspec", RBundle.message("test.frameworks.names.rspec"), "RSpec", true),

  /**
   * Cucumber BDD framework
   */
  CUCUMBER(":cucumber", RBundle.message("test.frameworks.names.cucumber"), "Cucumber", false),

  /**
   * Rake running tasks type.
   */
  RAKE("rake", "rake", "Rake", false);

  /**
   * Used by deserialize to report tokens that match no framework id.
   */
  private static final Logger LOG = Logger.getInstance(SupportedTestFramework.class);

  /**
   * Token written by serialize and matched exactly, case included, by deserialize; it must not
   * contain a space, or the round trip would split it.
   */
  private final String myFrameworkId;
  /**
   * Resolved from the bundle once, when the enum is initialized.
   */
  private final String myPresentableName;
  private final String myFrameworkName;
  private final boolean myIdBasedTestTree;

  SupportedTestFramework(@NonNls final String frameworkId,
                         @NotNull final String presentableName,
                         @NotNull final String frameworkName,
                         boolean idBasedTestTree) {
    myFrameworkId = frameworkId;
    myPresentableName = presentableName;
    myFrameworkName = frameworkName;
    myIdBasedTestTree = idBasedTestTree;
  }

  public String getFrameworkId() {
    return myFrameworkId;
  }

  public String getPresentableName() {
    return myPresentableName;
  }

  public String getFrameworkName() {
    return myFrameworkName;
  }

  /**
   * Returns <code>true</code> if current framework builds id-based
   * test tree.
   *
   * @return true if id-based test tree is used during test tree loading process,
   *         false otherwise.
   */
  public boolean isIdBasedTestTree() {
    return myIdBasedTestTree;
  }

  /**
   * Each id is followed by one space, so output ends with a space: [RSPEC, RAKE] gives ":rspec
   * rake ", and an empty list gives "".
   */
  public static String serialize(List<SupportedTestFramework> frameworks) {
    StringBuilder buff = new StringBuilder();
    for (SupportedTestFramework framework : frameworks) {
      buff.append(framework.getFrameworkId()).append(' ');
    }
    return buff.toString();
  }

  public static List<SupportedTestFramework> deserialize(String text) {
    List<SupportedTestFramework> frameworks = new ArrayList<>();

    // The tokenizer yields no empty tokens, so the trailing space from serialize and repeated
    // spaces are harmless; ":rspec rake " yields [RSPEC, RAKE]. Repeated ids produce repeated
    // entries.
    StringTokenizer tk = new StringTokenizer(text, " ");
    while (tk.hasMoreTokens()) {
      String token = tk.nextToken();
      boolean notFound = true;

      // Linear search over all constants, stopping at the first id that matches exactly.
      for (SupportedTestFramework framework : SupportedTestFramework.values()) {
        if (framework.getFrameworkId().equals(token)) {
          frameworks.add(framework);
          notFound = false;
          break;
        }
      }

      // An unknown token is logged and skipped rather than failing the whole list.
      if (notFound) {
        LOG.warn("Unexpected test framework id - " + token);
      }
    }

    return frameworks;
  }

  /**
   * Returns true at the first RSPEC or CUCUMBER; an empty list gives false.
   */
  public static boolean containsBddFramework(@NotNull List<SupportedTestFramework> frameworks) {
    for (SupportedTestFramework framework : frameworks) {
      if (framework == CUCUMBER || framework == RSPEC) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns true at the first TEST_UNIT or SHOULDA; RAKE counts for neither this nor
   * containsBddFramework.
   */
  public static boolean containsTestUnitBasedFramework(@NotNull List<SupportedTestFramework> frameworks) {
    for (SupportedTestFramework framework : frameworks) {
      if (framework == TEST_UNIT || framework == SHOULDA) {
        return true;
      }
    }

    return false;
  }
}
