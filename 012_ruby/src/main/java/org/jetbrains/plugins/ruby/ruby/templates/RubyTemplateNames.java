package org.jetbrains.plugins.ruby.ruby.templates;

import java.util.Set;

/**
 * Names of the Ruby file templates, as the new-file dialogs offer them.
 */
public final class RubyTemplateNames {
  /** Templates whose file defines a class or module, so the typed name must be a constant. */
  public static final Set<String> RUBY_CLASS_OR_MODULE = Set.of("Ruby Class", "Ruby Module");
  /** Templates of spec-style tests, named after what they describe with no "Test" suffix. */
  public static final Set<String> SPEC_TEMPLATES = Set.of("RSpec", "Minitest Spec");
  /**
   * Every test template: the two spec-style ones of SPEC_TEMPLATES and two others. Set.of throws
   * on a repeated name when the class loads.
   */
  public static final Set<String> ALL_TEST_TEMPLATES = Set.of("RSpec", "Minitest Spec", "Minitest", "TestUnit");

  private RubyTemplateNames() {
  }
}
