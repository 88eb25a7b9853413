/*
 * Hands the call type registry two I18nTranslateCallType instances, one built from the short
 * command name "t" and one from the full name "translate", both tied to the receiver name kept
 * here as a shared constant.
 */
package org.jetbrains.plugins.ruby.i18n;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;

public final class I18nCallTypeProvider implements RubyCallTypeProvider {
  @NonNls public static final String TRANSLATE_RECEIVER = "I18n";
  @NonNls public static final String TRANSLATE_COMMAND = "t";
  @NonNls public static final String TRANSLATE_COMMAND_FULL = "translate";
  public static final RubyCallType<Void> TRANSLATE_CALL = new I18nTranslateCallType(TRANSLATE_COMMAND);
  public static final RubyCallType<Void> TRANSLATE_FULL_CALL = new I18nTranslateCallType(TRANSLATE_COMMAND_FULL);

  @Override
  public void registerCallTypes(@NotNull RubyCallTypeRegistry registry) {
    // Both constants are registered in a single call, so the short and the full form are covered
    // together.
    registry.registerCallTypes(TRANSLATE_CALL, TRANSLATE_FULL_CALL);
  }
}
