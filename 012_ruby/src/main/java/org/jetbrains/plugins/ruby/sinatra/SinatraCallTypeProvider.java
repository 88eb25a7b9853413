/*
 * Registers the Sinatra template call type with the Ruby call type registry, so the shared
 * TEMPLATE instance can be matched later.
 */
package org.jetbrains.plugins.ruby.sinatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;

public final class SinatraCallTypeProvider implements RubyCallTypeProvider {

  /**
   * Shared instance: SinatraUtil compares call types to it with equals and reads template names
   * from matching calls through getData.
   */
  public static final RubyCallType<List<String>> TEMPLATE = new SinatraCallType("template");

  public void registerCallTypes(@NotNull RubyCallTypeRegistry registry) {
    registry.registerCallType(TEMPLATE);
  }
}
