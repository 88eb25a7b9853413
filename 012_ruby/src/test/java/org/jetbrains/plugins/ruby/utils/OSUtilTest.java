/*
 * Checks that a PATH assignment in profile text comes back with its surrounding spaces trimmed,
 * and that text without one gives null.
 */
package org.jetbrains.plugins.ruby.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class OSUtilTest {
  @Test
  void thePathSetInAProfileIsFound() {
    assertEquals("/opt/ruby/bin:$PATH", OSUtil.extractAdditionalPathFromProfileText("# ruby\n  PATH=/opt/ruby/bin:$PATH  \nexport PATH\n"));
    assertNull(OSUtil.extractAdditionalPathFromProfileText("export EDITOR=vi\n"));
  }
}
