/*
 * Adds a script path and its argument string to the base Ruby run configuration. Both are stored
 * as attributes of one SCRIPT_PATH child element, written and read after the base options.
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
 * A Ruby run configuration that runs one script with its own arguments.
 */
public abstract class AbstractRubyRunConfigurationWithScriptPath<T extends AbstractRubyRunConfigurationWithScriptPath<T>>
  extends AbstractRubyRunConfiguration<T> implements CommonRubyRunConfigurationParams {

  @NonNls private static final String SCRIPT_PATH = "SCRIPT_PATH";
  @NonNls private static final String SCRIPT_ARGS = "SCRIPT_ARGS";

  /**
   * Both start empty, and the setters turn null into an empty string, so neither is ever null.
   */
  private String myScriptPath = "";
  private String myScriptArgs = "";

  protected AbstractRubyRunConfigurationWithScriptPath(@NotNull Project project, @NotNull ConfigurationFactory factory) {
    super(project, factory);
  }

  @Override
  public String getScriptPath() {
    return myScriptPath;
  }

  @Override
  public void setScriptPath(@Nullable String scriptPath) {
    myScriptPath = StringUtil.notNullize(scriptPath);
  }

  @Override
  public String getScriptArgs() {
    return myScriptArgs;
  }

  @Override
  public void setScriptArgs(@Nullable String scriptArgs) {
    myScriptArgs = StringUtil.notNullize(scriptArgs);
  }

  @Override
  public void readExternal(@NotNull Element element) {
    super.readExternal(element);
    // With no SCRIPT_PATH child, or with a missing attribute, the value read is null and is stored
    // as an empty string.
    Element script = element.getChild(SCRIPT_PATH);
    setScriptPath(script == null ? null : script.getAttributeValue(SCRIPT_PATH));
    setScriptArgs(script == null ? null : script.getAttributeValue(SCRIPT_ARGS));
  }

  @Override
  public void writeExternal(@NotNull Element element) {
    super.writeExternal(element);
    element.addContent(new Element(SCRIPT_PATH).setAttribute(SCRIPT_PATH, myScriptPath).setAttribute(SCRIPT_ARGS, myScriptArgs));
  }

  /**
   * Copies only the script path and its arguments; the target's SDK, environment and other
   * settings stay as they are.
   */
  public static void copyParams(@NotNull CommonRubyRunConfigurationParams from, @NotNull CommonRubyRunConfigurationParams to) {
    to.setScriptPath(from.getScriptPath());
    to.setScriptArgs(from.getScriptArgs());
  }
}
