/*
 * Recognizes a versioned migration reference such as ActiveRecord::Migration[5.0] and resolves it
 * to a compatibility module name. isCompatible accepts a call only when its receiver is named
 * ActiveRecord, it is an array indexing expression, and getVersion can parse its argument.
 * getCallData then calls getVersion again to build the one FQN it returns. The constructor is
 * private, so INSTANCE is the only instance.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.ClassModuleCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;

public final class RailsMigrationCallType extends ClassModuleCallType {
  public static final RubyCallType<List<FQN>> INSTANCE = new RailsMigrationCallType();
  private static final String ACTIVE_RECORD_MIGRATION = "ActiveRecord::Migration";
  private static final String ACTIVE_RECORD_MIGRATION_COMPATIBILITY = "ActiveRecord::Migration::Compatibility";
  /**
   * Only one digit is allowed on each side of the dot: 5.0 and 7.1 match, while 10.0 or 5.10 make
   * getVersion return null.
   */
  private static final Pattern ARGUMENT_PATTERN = Pattern.compile("^(\\d)\\.(\\d)$");

  private RailsMigrationCallType() {
    super("Migration", "<error>");
  }

  @Override
  @NotNull
  public String getUniqueName() {
    return ACTIVE_RECORD_MIGRATION + "[]";
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall possibleCall) {
    return RubyCallTypeRegistry.hasReceiverWithName(possibleCall, "ActiveRecord") &&
           possibleCall instanceof RArrayIndexing && getVersion(possibleCall) != null;
  }

  @Override
  @NotNull
  public List<FQN> getCallData(@NotNull RPossibleCall call) {
    // For an argument of 6.1 this gives ActiveRecord::Migration::Compatibility::V6_1.
    return Collections.singletonList(FQN.of(ACTIVE_RECORD_MIGRATION_COMPATIBILITY + "::" + getVersion(call)));
  }

  public boolean canBeArrayIndexing() {
    return true;
  }

  // Maps a single argument like "5.0" to the compatibility module name "V5_0".
  private static @Nullable String getVersion(@NotNull RPossibleCall call) {
    final List<RPsiElement> arguments = call.getArguments();
    // Zero arguments, as in Migration[], or several, as in Migration[5, 0], give null.
    if (arguments.size() != 1) {
      return null;
    }

    final String argument = arguments.get(0).getText();
    final Matcher matcher = ARGUMENT_PATTERN.matcher(argument);
    if (!matcher.matches()) {
      return null;
    }

    // The whole text is the match, so 5.2 becomes V5_2.
    return matcher.replaceAll("V$1_$2");
  }
}
