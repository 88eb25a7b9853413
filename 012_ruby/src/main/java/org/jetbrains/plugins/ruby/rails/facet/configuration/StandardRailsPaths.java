/*
 * Derives the conventional Rails directory URLs (test, spec, features, script, bin, the test mock
 * environment and two fixture roots) from one application root URL by string concatenation. Each
 * URL is computed once in the constructor and handed out through getters, while two static helpers
 * build further URLs through VirtualFileUtil.buildUrl without needing an instance.
 */
package org.jetbrains.plugins.ruby.rails.facet.configuration;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;

@SuppressWarnings({"HardCodedStringLiteral"})
public class StandardRailsPaths
{
  private final String testsRootURL;
  private final String specsRootURL;
  private final String featuresRootURL;
  private final String scriptsRootURL;
  private final String binRootURL;
  private final String testMockEnviromentRootURL;
  private final List<String> myFixtureFileRootUrls;
  private final String railsApplicationHomeDirURL;

  public StandardRailsPaths(String railsProjectModuleRootUrl)
  {
    railsApplicationHomeDirURL = railsProjectModuleRootUrl;
    final String prefix = railsApplicationHomeDirURL + "/";
    testsRootURL = prefix + "test";
    specsRootURL = prefix + "spec";
    featuresRootURL = prefix + "features";
    // Spec fixtures come first, then test fixtures; Arrays.asList yields a fixed-size list, so the
    // shared list returned by getFixtureFileRootUrls rejects add and remove.
    myFixtureFileRootUrls =
           Arrays.asList(specsRootURL + "/fixtures",
                         testsRootURL + "/fixtures");
    scriptsRootURL = prefix + "script";
    binRootURL = prefix + "bin";
    testMockEnviromentRootURL = prefix + "test/mocks/environment";
  }

  @NotNull
  public String getScriptsRootURL()
  {
    return scriptsRootURL;
  }

  @NotNull
  public String getBinRootURL()
  {
    return binRootURL;
  }

  @NotNull
  public String getTestsStdUnitRootURL()
  {
    return testsRootURL;
  }

  @NotNull
  public String getTestsSpecRootURL()
  {
    return specsRootURL;
  }

  @NotNull
  public String getFeaturesRootURL()
  {
    return featuresRootURL;
  }

  @NotNull
  public String getRailsApplicationHomeURL()
  {
    return railsApplicationHomeDirURL;
  }

  @NotNull
  public String getTestMockEnviromentRootURL()
  {
    return testMockEnviromentRootURL;
  }

  @NotNull
  public List<String> getFixtureFileRootUrls() {
    return myFixtureFileRootUrls;
  }

  //  --------------------------------------------------------------------------------
  //  Static methods
  //  --------------------------------------------------------------------------------

  public static String buildComponentsUrl(@NotNull String railsRootUrl) {
    return VirtualFileUtil.buildUrl(railsRootUrl, "components");
  }

  public static String buildLogUrl(@NotNull String railsRootUrl) {
    return VirtualFileUtil.buildUrl(railsRootUrl, "log");
  }
}
