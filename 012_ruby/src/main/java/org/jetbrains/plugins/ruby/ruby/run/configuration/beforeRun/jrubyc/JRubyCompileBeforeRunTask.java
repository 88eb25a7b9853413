/*
 * Holds the settings of a before-run step that runs the JRuby compiler: a target directory, a heap
 * size kept as a string, extra compiler options and a flag for emptying the target first. The
 * settings are stored as attributes of an XML element and read back from it. Missing attributes
 * and null setter arguments are replaced by defaults or ignored, so the three string fields never
 * become null.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.beforeRun.jrubyc;

import com.intellij.execution.BeforeRunTask;
import com.intellij.openapi.util.NlsSafe;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JRubyCompileBeforeRunTask extends BeforeRunTask<JRubyCompileBeforeRunTask> {
  public static final String COMPILER_TARGET_PATH = "COMPILER_TARGET_PATH";
  public static final String COMPILER_HEAP_SIZE = "COMPILER_HEAP_SIZE";
  public static final String COMPILER_ADDITIONAL_OPTIONS = "COMPILER_ADDITIONAL_OPTIONS";
  public static final String COMPILER_CLEAR_TARGET_DIRECTORY = "COMPILER_CLEAR_TARGET_DIRECTORY";

  private String targetPath = "";
  private String heapSize;
  private String options = "";
  private boolean clearTarget;

  /**
   * The default is stored as the string "400" in both the constructor and readExternal, never as a
   * number.
   */
  private final static int DEFAULT_HEAP_SIZE = 400;
  private final static boolean DEFAULT_CLEAR_TARGET = false;

  protected JRubyCompileBeforeRunTask() {
    // The provider's key ties each task instance to JRubyCompileBeforeRunTaskProvider.
    super(JRubyCompileBeforeRunTaskProvider.ID);
    this.heapSize = String.valueOf(DEFAULT_HEAP_SIZE);
    this.clearTarget = DEFAULT_CLEAR_TARGET;
  }

  @Override
  public void writeExternal(@NotNull Element element) {
    super.writeExternal(element);
    if (targetPath != null) element.setAttribute(COMPILER_TARGET_PATH, targetPath);
    if (heapSize != null) element.setAttribute(COMPILER_HEAP_SIZE, heapSize);
    if (options != null) element.setAttribute(COMPILER_ADDITIONAL_OPTIONS, options);
    element.setAttribute(COMPILER_CLEAR_TARGET_DIRECTORY, String.valueOf(clearTarget));
  }

  @Override
  public void readExternal(@NotNull Element element) {
    super.readExternal(element);
    targetPath = element.getAttributeValue(COMPILER_TARGET_PATH);
    if (targetPath == null) targetPath = "";
    heapSize = element.getAttributeValue(COMPILER_HEAP_SIZE);
    if (heapSize == null) heapSize = String.valueOf(DEFAULT_HEAP_SIZE);
    options = element.getAttributeValue(COMPILER_ADDITIONAL_OPTIONS);
    if (options == null) options = "";
    // A missing attribute parses to false, which matches DEFAULT_CLEAR_TARGET. Any value other
    // than a case-insensitive "true" also gives false.
    clearTarget = Boolean.parseBoolean(element.getAttributeValue(COMPILER_CLEAR_TARGET_DIRECTORY));
  }

  @NlsSafe
  public String getTargetPath() {
    return targetPath;
  }

  public String getHeapSize() {
    return heapSize;
  }

  public String getAdditionalOptions() {
    return options;
  }

  public boolean clearTargetDirectory() {
    return clearTarget;
  }

  /**
   * A null argument keeps the current path, so a caller cannot clear the path this way; it must
   * pass "".
   */
  public void setTargetPath(@Nullable final String targetPath) {
    if (targetPath != null) this.targetPath = targetPath;
  }

  public void setHeapSize(String heapSize) {
    if (heapSize != null) this.heapSize = heapSize;
  }

  public void setOptions(String options) {
    if (options != null) this.options = options;
  }

  public void setClearTarget(boolean clearTarget) {
    this.clearTarget = clearTarget;
  }
}
