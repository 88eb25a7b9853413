/*
 * Works out the newest release of a gem (only Rails is listed) that a given Ruby SDK can use. A
 * static table maps each gem name to constraints, each pairing a minimum Ruby version with the
 * newest gem release usable from it. The public lookup reduces the SDK's version string to a short
 * Ruby version and scans that gem's constraints. Integration tests read a separate Rails ceiling
 * from a system property.
 */
package org.jetbrains.plugins.ruby.gem.gem;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.text.VersionComparatorUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.ruby.sdk.RubyVersionUtil;

public final class GemCompatibilityUtil {
  private static final Logger LOG = Logger.getInstance(GemCompatibilityUtil.class);

  @TestOnly
  private static final String MAX_TEST_RAILS_VERSION_PROPERTY = "ruby.integration.test.max.rails.version";
  @TestOnly
  private static final String MAX_TEST_RAILS_VERSION = System.getProperty(MAX_TEST_RAILS_VERSION_PROPERTY);

  /**
   * Maps a gem name to its constraints. Every Rails entry uses the ">=" bound, so each row reads
   * "Ruby at least X allows the gem up to Y".
   */
  private static final MultiMap<String, Constraint> CONSTRAINTS = new MultiMap<>();

  static {
    CONSTRAINTS.putValue("rails", new Constraint(">=", "0",     "2.3.18"));
    CONSTRAINTS.putValue("rails", new Constraint(">=", "1.8.7", "3.2.22.5"));
    CONSTRAINTS.putValue("rails", new Constraint(">=", "1.9.3", "4.2.11.3"));
    CONSTRAINTS.putValue("rails", new Constraint(">=", "2.2.2", "5.2.8.1"));
    CONSTRAINTS.putValue("rails", new Constraint(">=", "2.5.0", "6.1.7.10"));
    CONSTRAINTS.putValue("rails", new Constraint(">=", "2.7.0", "7.1.5.1"));
    CONSTRAINTS.putValue("rails", new Constraint(">=", "3.1.0", "7.2.2.1"));
    CONSTRAINTS.putValue("rails", new Constraint(">=", "3.2.0", "8.0.1"));
  }

  /**
   * One table row: the bound and Ruby version the SDK must meet, and the highest gem version
   * allowed when it does.
   */
  private static final class Constraint {
    private final GemDependency.Bound rubyVersionBound;
    private final String rubyVersion;
    private final String maxGemVersion;

    private Constraint(@NotNull String rubyVersionBound, @NotNull String rubyVersion, @NotNull String maxGemVersion) {
      this.rubyVersionBound = GemDependency.Bound.getBound(rubyVersionBound);
      this.rubyVersion = rubyVersion;
      this.maxGemVersion = maxGemVersion;
    }

    /**
     * Compares the given Ruby version against this row's version using the row's bound.
     */
    private boolean satisfies(@NotNull String rubyVersion) {
      return GemDependency.compareVersions(rubyVersion, this.rubyVersion, rubyVersionBound);
    }
  }

  /**
   * Returns null when the SDK reports no version string; otherwise returns the result for its
   * short Ruby version.
   */
  @Nullable
  public static String getTopCompatibleVersion(@NotNull Sdk sdk, @NotNull String gemName) {
    String versionString = sdk.getVersionString();
    if (versionString == null) {
      return null;
    }
    return getTopCompatibleVersion(RubyVersionUtil.getShortVersion(versionString), gemName);
  }

  @Nullable
  private static String getTopCompatibleVersion(@NotNull String rubyVersion, @NotNull String gemName) {
    String maxAvailable = null;
    boolean hasUnavailable = false;
    for (Constraint constraint : CONSTRAINTS.get(gemName)) {
      if (!constraint.satisfies(rubyVersion)) {
        hasUnavailable = true;
      } else {
        // Rows are compared by gem version, so their order in the table does not affect the
        // result.
        if (maxAvailable == null || VersionComparatorUtil.compare(maxAvailable, constraint.maxGemVersion) < 0) {
          maxAvailable = constraint.maxGemVersion;
        }
      }
    }
    String topCompatibleVersion = hasUnavailable && maxAvailable != null ? maxAvailable : null;
    LOG.debug("Detected compatibility for " + gemName + "; ruby version " + rubyVersion + "; as " + topCompatibleVersion);
    return topCompatibleVersion;
  }

  /**
   * Throws when the property is unset or empty, so integration tests stop early instead of running
   * without a Rails ceiling.
   */
  @TestOnly
  @NotNull
  public static String getMaxTestRailsVersion() {
    if (StringUtil.isEmpty(MAX_TEST_RAILS_VERSION)) {
      throw new RuntimeException("You must set max rails version for integration tests using property: " + MAX_TEST_RAILS_VERSION_PROPERTY);
    }
    return MAX_TEST_RAILS_VERSION;
  }

}
