package org.jetbrains.plugins.ruby.ruby.sdk.jruby;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

/**
 * The kind of SDK a JRuby interpreter is: a Ruby SDK of its own type.
 */
public final class JRubySdkType extends RubySdkType {
  /**
   * An id of its own, so JRuby SDKs are stored and listed apart from Ruby SDKs.
   */
  public static final String JRUBY_SDK_TYPE_ID = "JRUBY_SDK";

  public JRubySdkType() {
    super(JRUBY_SDK_TYPE_ID);
  }

  public static @NotNull JRubySdkType getInstance() {
    return findInstance(JRubySdkType.class);
  }

  @Override
  public @NotNull String getPresentableName() {
    return "JRuby SDK";
  }

  @Override
  public @NotNull String getRubyExecutable() {
    // Replaces "ruby" in the home paths suggested for this type.
    return "jruby";
  }
}
