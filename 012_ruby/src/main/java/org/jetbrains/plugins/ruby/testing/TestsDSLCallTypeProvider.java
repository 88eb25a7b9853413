/*
 * Registers call types for the method names used by test DSLs, so that these calls are recognized
 * in Ruby code. Names come from Shoulda, TestUnit/Minitest and RSpec constants and are merged into
 * three immutable sets when the class loads. Group calls get a call type that does not treat
 * statements in their block as inside a closure. Leaf calls get a plain call type, minus the names
 * in the ignored set.
 */
package org.jetbrains.plugins.ruby.testing;

import com.google.common.collect.ImmutableSet;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.EmptyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.testing.shoulda.ShouldaUtil;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

/**
 * Defines following new call types: describe blocks, specs, setup/teardown calls etc.
 */
final class TestsDSLCallTypeProvider implements RubyCallTypeProvider {
  /**
   * The set builder collapses names that several frameworks share, so each name is registered once
   * per loop.
   */
  private static final Set<String> GROUP_CALL_NAMES = ImmutableSet.<String>builder()
    .add(ShouldaUtil.GROUP_CALLS_SHORT_NAMES)
    .addAll(TestUnitUtil.MINITEST_SPEC_GROUP_CALL_SHORT_NAMES)
    .addAll(RSpecUtil.CLASS_CONTEXT_CALLS_WITHOUT_SHARED)
    .build();

  private static final Set<String> LEAF_CALL_NAMES = ImmutableSet.<String>builder()
    .addAll(ShouldaUtil.TEST_SETUP_TEARDOWN_CALLS_SHORT_NAMES)
    .addAll(TestUnitUtil.TEST_SETUP_TEARDOWN_CALLS_SHORT_NAMES)
    .addAll(TestUnitUtil.MINITEST_INSTANCE_CONTEXT_CALLS_SHORT_NAMES)
    .addAll(RSpecUtil.INSTANCE_CONTEXT_CALLS)
    .build();

  /**
   * Filters only the leaf names; group names are never checked against it.
   */
  private static final Set<String> IGNORED_CALL_NAMES = ImmutableSet.<String>builder()
    .add("let", "let!", "subject", "subject!", "test", "setup", "teardown", "define_method")
    .addAll(RSpecUtil.CALL_SHARED_EXAMPLE_GROUP_NAMES)
    .addAll(RSpecUtil.CALL_SHARED_EXAMPLE_GROUP_REF_NAMES)
    .build();

  @SuppressWarnings("StaticVariableUsedBeforeInitialization")
  @Override
  public void registerCallTypes(@NotNull RubyCallTypeRegistry registry) {
    for (String shortName : GROUP_CALL_NAMES) {
      // Anonymous subclass whose only change is returning false from
      // isClosureStatementsInsideCodeBlock for this group call.
      registry.registerCallType(new EmptyCallType(shortName) {
        @Override
        public boolean isClosureStatementsInsideCodeBlock() {
          return false;
        }
      });
    }

    // A name such as "let" is skipped here even when one of the leaf sources lists it.
    for (String shortName : ContainerUtil.filter(LEAF_CALL_NAMES, name -> !IGNORED_CALL_NAMES.contains(name))) {
      registry.registerCallType(new EmptyCallType(shortName));
    }
  }
}
