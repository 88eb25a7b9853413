/*
 * Registers three call types with the Ruby call-type registry. `desc` is a plain EmptyCallType
 * with no extra compatibility check. `namespace` and `task` use RakeCallType, so they are subject
 * to its module, argument and routes-file checks, and each one carries a Rake icon.
 */
package org.jetbrains.plugins.ruby.tasks.rake;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.EmptyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;

public final class RakeCallTypeProvider implements RubyCallTypeProvider {
  private static final RubyCallType<?> RAKE_DESC_CALL = new EmptyCallType("desc");
  /**
   * Unlike `task`, the `namespace` call type reports false for isClosureStatementsInsideCodeBlock.
   */
  private static final RubyCallType<?> RAKE_NAMESPACE_CALL = new RakeCallType("namespace") {
    @Override
    public boolean isClosureStatementsInsideCodeBlock() {
      return false;
    }
  }.withIcon(() -> RakeIcons.RAKE_NAMESPACE_ICON);
  private static final RubyCallType<?> RAKE_TASK_CALL = new RakeCallType("task").withIcon(() -> RakeIcons.RAKE_TASK_ICON);

  @Override
  public void registerCallTypes(@NotNull final RubyCallTypeRegistry registry) {
    registry.registerCallTypes(RAKE_DESC_CALL, RAKE_NAMESPACE_CALL, RAKE_TASK_CALL);
  }
}
