package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Key;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.gem.GemRunner;

/**
 * An SDK's RubyGems environment, as "gem environment" prints it: "  - NAME: value" entries; of the list
 * entries, whose items are indented further, only the items of "GEM PATHS:" are kept. Read once per SDK and kept on it.
 */
public final class RubyGemsEnvironment {
  private static final Key<RubyGemsEnvironment> ENVIRONMENT_KEY = Key.create("ruby.gems.environment");
  private static final String ENTRY_PREFIX = "- ";
  /**
   * Entries start two spaces in; list items further.
   */
  private static final int ENTRY_INDENT = 2;
  private static final String GEM_PATHS = "GEM PATHS";
  /**
   * Stored on an SDK whose "gem environment" run failed, so get does not run it again; only init
   * reads it anew.
   */
  private static final RubyGemsEnvironment EMPTY = new RubyGemsEnvironment(Map.of(), List.of());

  private final @NotNull Map<String, String> myValues;
  private final @NotNull List<String> myGemPaths;

  private RubyGemsEnvironment(@NotNull Map<String, String> values, @NotNull List<String> gemPaths) {
    myValues = values;
    myGemPaths = gemPaths;
  }

  /**
   * The SDK's environment, read the first time it is asked for; empty when "gem environment" fails.
   */
  public static @NotNull RubyGemsEnvironment get(@NotNull Sdk sdk) {
    RubyGemsEnvironment environment = ENVIRONMENT_KEY.get(sdk);
    // Nothing is read while a value is stored on the SDK, EMPTY included.
    return environment != null ? environment : init(sdk);
  }

  /**
   * Reads the SDK's environment again and keeps it on the SDK.
   */
  public static @NotNull RubyGemsEnvironment init(@NotNull Sdk sdk) {
    String output = GemRunner.getRawEnvironment(null, sdk);
    RubyGemsEnvironment environment = output == null ? EMPTY : parse(output);
    ENVIRONMENT_KEY.set(sdk, environment);
    return environment;
  }

  static @NotNull RubyGemsEnvironment parse(@NotNull String output) {
    Map<String, String> values = new HashMap<>();
    List<String> gemPaths = new ArrayList<>();
    String name = null;
    for (String line : output.split("\\R")) {
      // An entry has its "- " at exactly two spaces in. indexOf finds the first "- ", so "    -
      // /a/gems" gives 4 and is a list item, and headers and blank lines give -1.
      if (line.indexOf(ENTRY_PREFIX) != ENTRY_INDENT) {
        // Items belong to the latest entry, since name stays set until the next entry, and only
        // those under "GEM PATHS" are kept.
        if (GEM_PATHS.equals(name) && line.strip().startsWith(ENTRY_PREFIX)) gemPaths.add(line.strip().substring(ENTRY_PREFIX.length()));
        continue;
      }
      String entry = line.substring(ENTRY_INDENT + ENTRY_PREFIX.length());
      int colon = entry.indexOf(':');
      // A line with no colon, or with nothing before it, is skipped and leaves the current name as
      // it was.
      if (colon <= 0) continue;
      // The name is set before the value is checked, so "GEM PATHS:" with nothing after it still
      // collects the items below.
      name = entry.substring(0, colon);
      String value = entry.substring(colon + 1).strip();
      // A header with an empty value is not stored. "  - INSTALLATION DIRECTORY: /gems" stores
      // "/gems" under "INSTALLATION DIRECTORY", and a repeated name keeps the last value.
      if (!value.isEmpty()) values.put(name, value);
    }
    return new RubyGemsEnvironment(values, gemPaths);
  }

  public boolean isEmpty() {
    // Gem paths do not count, so an output with only list entries is empty.
    return myValues.isEmpty();
  }

  public @Nullable String getRubyGemsVersion() {
    return myValues.get("RUBYGEMS VERSION");
  }

  public @Nullable String getInstallationDirectory() {
    return myValues.get("INSTALLATION DIRECTORY");
  }

  /**
   * Where gems' executables are installed.
   */
  public @Nullable String getExecutableDirectory() {
    return myValues.get("EXECUTABLE DIRECTORY");
  }

  /**
   * The folders RubyGems looks for installed gems in, each holding a "gems" folder.
   */
  public @NotNull List<String> getGemPaths() {
    return myGemPaths;
  }

  @Override
  public String toString() {
    return "RubyGemsEnvironment" + myValues;
  }
}
