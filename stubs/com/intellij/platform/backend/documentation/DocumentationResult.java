// Stand-in for the host platform: the documentation computed for a target.
package com.intellij.platform.backend.documentation;

public interface DocumentationResult {
  static Documentation documentation(String html) {
    return new Documentation(html);
  }

  /** Documentation given as HTML. */
  record Documentation(String html) implements DocumentationResult {
  }
}
