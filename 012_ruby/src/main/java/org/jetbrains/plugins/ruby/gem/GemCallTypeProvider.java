/*
 * Declares two Ruby call types and registers them in the call type registry: gem, and require_gem,
 * which is evaluated for a list of strings.
 */
package org.jetbrains.plugins.ruby.gem;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.EmptyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType;

public final class GemCallTypeProvider implements RubyCallTypeProvider {
  @NonNls public static final String GEM_COMMAND= "gem";
  @NonNls public static final String REQUIRE_GEM_COMMAND = "require_gem";

  /**
   * A gem call is only recognized when it has at least one argument. A bare gem with no arguments
   * does not match.
   */
  public static final RubyCallType<Void> GEM_CALL = new EmptyCallType(GEM_COMMAND, true) {
    @Override
    public boolean isCompatible(@NotNull RPossibleCall rPossibleCall) {
      return !rPossibleCall.getArguments().isEmpty();
    }
  };

  /**
   * require_gem is handled as an eval call type whose result is a list of strings.
   */
  public static final RubyCallType<List<String>> REQUIRE_GEM_CALL = new RubyEvalCallType(REQUIRE_GEM_COMMAND);

  @Override
  public void registerCallTypes(@NotNull RubyCallTypeRegistry registry) {
    registry.registerCallTypes(GEM_CALL, REQUIRE_GEM_CALL);
  }
}
