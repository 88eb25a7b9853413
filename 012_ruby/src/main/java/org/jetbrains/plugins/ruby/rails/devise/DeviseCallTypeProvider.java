/*
 * Registers the two shared Devise call type singletons with the Ruby call type registry, so calls
 * can be classified as them. DeviseFindUsagesHandler reads call data keyed by DEVISE_FOR.
 */
package org.jetbrains.plugins.ruby.rails.devise;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.StringCallType;

public final class DeviseCallTypeProvider implements RubyCallTypeProvider {
  public static final DeviseForCallType DEVISE_FOR = new DeviseForCallType();
  public static final StringCallType DEVISE = new DeviseCallType();

  @Override
  public void registerCallTypes(@NotNull final RubyCallTypeRegistry registry) {
    registry.registerCallType(DEVISE_FOR);
    // DEVISE is typed as StringCallType, so it is cast to be registered as a RubyCallType.
    registry.registerCallType((RubyCallType)DEVISE);
  }
}
