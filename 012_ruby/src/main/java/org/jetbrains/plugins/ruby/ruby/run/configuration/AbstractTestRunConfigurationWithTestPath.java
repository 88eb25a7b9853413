/*
 * Adds to the test configuration base the choice of what to run by path: a test type, a folder, a
 * script and a file mask. All four are stored as attributes of a single TEST_PATH child element,
 * after the base options. copyParams moves these four values between any two objects that have
 * these settings.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A test configuration that finds its tests by path: every file matching a mask in a folder, or
 * one script.
 */
public abstract class AbstractTestRunConfigurationWithTestPath<T extends AbstractTestRunConfigurationWithTestPath<T>>
  extends AbstractTestRunConfiguration<T> implements AbstractRubyTestsRunConfigurationWithTestPathParams {

  /**
   * Element and attribute names of the stored test path. Changing one means configurations saved
   * earlier read back without these settings.
   */
  @NonNls private static final String TEST_PATH = "TEST_PATH";
  @NonNls private static final String TEST_TYPE = "TEST_TEST_TYPE";
  @NonNls private static final String TESTS_FOLDER_PATH = "TESTS_FOLDER_PATH";
  @NonNls private static final String TEST_SCRIPT_PATH = "TEST_SCRIPT_PATH";
  @NonNls private static final String TEST_FILE_MASK = "TEST_FILE_MASK";

  /**
   * A fresh configuration runs one test script. The path and mask strings start empty, and the
   * setters keep them non-null.
   */
  @NotNull private TestType myTestType = TestType.TEST_SCRIPT;
  private String myTestsFolderPath = "";
  private String myTestScriptPath = "";
  private String myTestFileMask = "";

  protected AbstractTestRunConfigurationWithTestPath(@NotNull Project project, @NotNull ConfigurationFactory factory) {
    super(project, factory);
  }

  @Override
  @NotNull
  public TestType getTestType() {
    return myTestType;
  }

  @Override
  public void setTestType(@NotNull TestType testType) {
    myTestType = testType;
  }

  @Override
  @NotNull
  public String getTestsFolderPath() {
    return myTestsFolderPath;
  }

  @Override
  public void setTestsFolderPath(@Nullable String path) {
    myTestsFolderPath = StringUtil.notNullize(path);
  }

  @Override
  @NotNull
  public String getTestScriptPath() {
    return myTestScriptPath;
  }

  @Override
  public void setTestScriptPath(@Nullable String path) {
    myTestScriptPath = StringUtil.notNullize(path);
  }

  @Override
  @NotNull
  public String getTestFileMask() {
    return myTestFileMask;
  }

  @Override
  public void setTestFileMask(@Nullable String mask) {
    myTestFileMask = StringUtil.notNullize(mask);
  }

  @Override
  public void readExternal(@NotNull Element element) {
    super.readExternal(element);
    Element path = element.getChild(TEST_PATH);
    // With no TEST_PATH element, the four values keep what they already held, which for a new
    // configuration are the defaults.
    if (path == null) return;
    String type = path.getAttributeValue(TEST_TYPE);
    // The type is stored by enum constant name, and an empty or missing attribute falls back to
    // TEST_SCRIPT. Constants must keep their names for saved settings to read back.
    myTestType = StringUtil.isEmpty(type) ? TestType.TEST_SCRIPT : TestType.valueOf(type);
    setTestsFolderPath(path.getAttributeValue(TESTS_FOLDER_PATH));
    setTestScriptPath(path.getAttributeValue(TEST_SCRIPT_PATH));
    setTestFileMask(path.getAttributeValue(TEST_FILE_MASK));
  }

  @Override
  public void writeExternal(@NotNull Element element) {
    super.writeExternal(element);
    // name() is written so that readExternal's valueOf maps it back to the same constant.
    element.addContent(new Element(TEST_PATH).setAttribute(TEST_TYPE, myTestType.name())
                         .setAttribute(TESTS_FOLDER_PATH, myTestsFolderPath)
                         .setAttribute(TEST_SCRIPT_PATH, myTestScriptPath)
                         .setAttribute(TEST_FILE_MASK, myTestFileMask));
  }

  public static void copyParams(@NotNull AbstractRubyTestsRunConfigurationWithTestPathParams from,
                                @NotNull AbstractRubyTestsRunConfigurationWithTestPathParams to) {
    // Copies the type together with the folder, script and mask, so the target also keeps the
    // values used by the other test types.
    to.setTestType(from.getTestType());
    to.setTestsFolderPath(from.getTestsFolderPath());
    to.setTestScriptPath(from.getTestScriptPath());
    to.setTestFileMask(from.getTestFileMask());
  }
}
