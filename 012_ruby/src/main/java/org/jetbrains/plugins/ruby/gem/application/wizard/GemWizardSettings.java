/*
 * Holds the choices made in the new-gem wizard, read and written through plain getters and
 * setters. The defaults are an empty name and location, no SDK, and Minitest as the test
 * framework. The code of conduct and MIT license are on by default, and the binary executable and
 * C extension boilerplate are off.
 */
package org.jetbrains.plugins.ruby.gem.application.wizard;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GemWizardSettings {

  @NotNull private String myProjectName = "";
  @NotNull private String myProjectLocation = "";
  /**
   * This stays null until an SDK is chosen, so getSdk may return null.
   */
  @Nullable private Sdk mySdk = null;
  @NotNull private TestType myTestType = TestType.MINITEST;

  private boolean myGenerateCodeOfConduct = true;
  private boolean myGenerateMitLicense = true;
  private boolean myGenerateBinaryExecutable = false;
  private boolean myGenerateCExtensionBoilerplate = false;

  /**
   * Each test framework carries a display label, used by toString, and an option name derived from
   * that label.
   */
  public enum TestType {
    MINITEST("Minitest"),
    RSPEC("RSpec");

    private final String myLabel;

    @NotNull
    public String getOptionName() {
      // Lowercases the label: RSPEC gives "RSpec" and so "rspec", and MINITEST gives "minitest".
      return StringUtil.toLowerCase(toString());
    }

    TestType(String label) {
      myLabel = label;
    }

    @Override
    public String toString() {
      return myLabel;
    }
  }

  @NotNull
  public String getProjectName() {
    return myProjectName;
  }

  /**
   * The value is not checked here; an empty string is accepted, as it is also the default.
   */
  public void setProjectName(@NotNull String projectName) {
    myProjectName = projectName;
  }

  @NotNull
  public String getProjectLocation() {
    return myProjectLocation;
  }

  public void setProjectLocation(@NotNull String projectLocation) {
     myProjectLocation = projectLocation;
  }

  @Nullable
  public Sdk getSdk() {
    return mySdk;
  }

  public void setSdk(@Nullable Sdk sdk) {
    mySdk = sdk;
  }

  @NotNull
  public TestType getTestType() {
    return myTestType;
  }

  public void setTestType(@NotNull TestType testType) {
    myTestType = testType;
  }

  public boolean isGenerateCodeOfConduct() {
    return myGenerateCodeOfConduct;
  }

  public void setGenerateCodeOfConduct(boolean generateCodeOfConduct) {
    myGenerateCodeOfConduct = generateCodeOfConduct;
  }

  public boolean isGenerateMitLicense() {
    return myGenerateMitLicense;
  }

  public void setGenerateMitLicense(boolean generateMitLicense) {
    myGenerateMitLicense = generateMitLicense;
  }

  public boolean isGenerateBinaryExecutable() {
    return myGenerateBinaryExecutable;
  }

  public void setGenerateBinaryExecutable(boolean generateBinaryExecutable) {
    myGenerateBinaryExecutable = generateBinaryExecutable;
  }

  public boolean isGenerateCExtensionBoilerplate() {
    return myGenerateCExtensionBoilerplate;
  }

  public void setGenerateCExtensionBoilerplate(boolean generateCExtensionBoilerplate) {
    myGenerateCExtensionBoilerplate = generateCExtensionBoilerplate;
  }
}
