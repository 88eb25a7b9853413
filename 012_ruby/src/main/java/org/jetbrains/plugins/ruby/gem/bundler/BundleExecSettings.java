/*
 * Holds a run configuration's bundler mode plus a legacy boolean flag, stored as copyable user
 * data on the configuration and persisted as two XML attributes. readExternal maps stored
 * attributes back to settings, accepting both current mode names and older forms.
 */
package org.jetbrains.plugins.ruby.gem.bundler;

import com.intellij.openapi.util.Key;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;

public class BundleExecSettings {
  /**
   * Copyable user data, so the settings follow copies of the run configuration.
   */
  private static final Key<BundleExecSettings> BUNDLE_EXEC_SETTINGS = new Key<>("BundleExecSettings_new");
  @NonNls private static final String BUNDLE_MODE = "BUNDLE_MODE";
  @NonNls private static final String OLD_BUNDLE_EXEC_ENABLED = "bundleExecEnabled";

  /**
   * Written out under the bundleExecEnabled attribute next to the mode.
   */
  private boolean myOldBundleExecSetting;
  /**
   * Older stored value of BUNDLE_MODE, read back as AUTO.
   */
  private static final String myOldBundleEnumOption = "ENABLE";
  public UsingBundleMode myUsingBundleMode;

  public enum UsingBundleMode {
    AUTO, DISABLE
  }

  public static @NotNull BundleExecSettings getFrom(@NotNull AbstractRubyRunConfiguration configuration) {
    final BundleExecSettings data = configuration.getCopyableUserData(BUNDLE_EXEC_SETTINGS);
    // With nothing stored, returns a fresh AUTO default that is not attached to the configuration.
    return data != null ? data : createSettings(UsingBundleMode.AUTO, true);
  }

  public static void putTo(AbstractRubyRunConfiguration configuration, BundleExecSettings settings) {
    configuration.putCopyableUserData(BUNDLE_EXEC_SETTINGS, settings);
  }

  public static BundleExecSettings readExternal(Element element) {
    // Boolean.valueOf yields false for a missing attribute or any text other than a
    // case-insensitive "true".
    final boolean oldBundleExecEnabled = Boolean.valueOf(element.getAttributeValue(OLD_BUNDLE_EXEC_ENABLED));
    final String bundleModeAttributeValue = element.getAttributeValue(BUNDLE_MODE);

    // Example: BUNDLE_MODE "ENABLE" gives AUTO with flag true, "DISABLE" gives DISABLE with false,
    // and a missing or unknown value falls back to the legacy flag.
    if (UsingBundleMode.AUTO.toString().equals(bundleModeAttributeValue) || myOldBundleEnumOption.equals(bundleModeAttributeValue)) {
      return createSettings(UsingBundleMode.AUTO, true);
    }
    else if (UsingBundleMode.DISABLE.toString().equals(bundleModeAttributeValue)) {
      return createSettings(UsingBundleMode.DISABLE, false);
    }
    return createSettings(oldBundleExecEnabled ? UsingBundleMode.AUTO : UsingBundleMode.DISABLE, oldBundleExecEnabled);
  }

  public void writeExternal(Element element) {
    // A null mode would be written as "null", which readExternal treats as unknown.
    element.setAttribute(BUNDLE_MODE, String.valueOf(this.myUsingBundleMode));
    element.setAttribute(OLD_BUNDLE_EXEC_ENABLED, String.valueOf(this.myOldBundleExecSetting));
  }

  public static BundleExecSettings createSettings(@NotNull UsingBundleMode usingBundleMode, boolean oldSetting) {
    final BundleExecSettings settings = new BundleExecSettings();
    settings.myOldBundleExecSetting = oldSetting;
    settings.myUsingBundleMode = usingBundleMode;
    return settings;
  }
}
