/*
 * Holds the settings shared by the Ruby run configurations and saves them to and loads them from a
 * JDOM element. Each base option is written as a child element named by getSerializationId() with
 * NAME and VALUE attributes. The environment goes in a separate ENVS element. The registered
 * run-configuration extensions then read and write their own part of the same element, after the
 * base options. getSdk chooses between the configuration's alternative SDK and the module's. The
 * editor, validation and run state come from the subclass's abstract methods.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.ExecutionBundle;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunConfigurationModule;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.impl.statistics.FusCollectSettingChangesRunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.SettingsEditorGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathMappingSettings;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.run.MergingCommandLineArgumentsProvider;

/**
 * Base of the Ruby run configurations: module, SDK (the module's, or an alternative one chosen for
 * this configuration), interpreter arguments, working directory and environment. Subclasses name
 * their serialization id, editor, validation and command-line state.
 */
public abstract class AbstractRubyRunConfiguration<T extends AbstractRubyRunConfiguration<T>>
  extends ModuleBasedConfiguration<RunConfigurationModule, Element> implements AbstractRubyRunConfigurationParams,
                                                                               FusCollectSettingChangesRunConfiguration {

  /**
   * These strings are the NAME attribute values stored for each option. Renaming one means
   * configurations saved earlier read back without that setting.
   */
  @NonNls private static final String RUBY_ARGS = "RUBY_ARGS";
  @NonNls private static final String WORK_DIR = "WORK DIR";
  @NonNls private static final String PASS_PARENT_ENVS = "PASS_PARENT_ENVS";
  @NonNls private static final String SHOULD_USE_SDK = "SHOULD_USE_SDK";
  @NonNls private static final String ALTERN_SDK_NAME = "ALTERN_SDK_NAME";
  @NonNls private static final String MODULE_NAME = "MODULE_NAME";
  /**
   * Element and attribute names of the environment block: one ENVS element holding an env child
   * per variable, each with NAME and VALUE attributes.
   */
  @NonNls private static final String ENVS = "ENVS";
  @NonNls private static final String ENV = "env";
  @NonNls private static final String NAME = "NAME";
  @NonNls private static final String VALUE = "VALUE";

  /**
   * Kept as the raw string that was set; getRubyArgs splits it into arguments on each call.
   */
  private String myRubyArgs = "";
  private String myWorkingDirectory = "";
  /**
   * Starts true, and readExternal also keeps it true unless the stored value is exactly false.
   */
  private boolean myPassParentEnvs = true;
  /**
   * Insertion-ordered, so variables are written back in the order they were read or added.
   */
  private Map<String, String> myEnvs = new LinkedHashMap<>();
  /**
   * When set, getSdk returns myAlternativeSdk even if that is null, and never the module's SDK.
   */
  private boolean myShouldUseAlternativeSdk;
  @Nullable private Sdk myAlternativeSdk;
  /**
   * clone builds a separate instance for the copy, so editing one configuration's mappings does
   * not touch the other's.
   */
  private PathMappingSettings myMappingSettings = new PathMappingSettings();

  protected AbstractRubyRunConfiguration(@NotNull Project project, @NotNull ConfigurationFactory factory) {
    super(new RunConfigurationModule(project), factory);
  }

  protected AbstractRubyRunConfiguration(String name, @NotNull RunConfigurationModule configurationModule, @NotNull ConfigurationFactory factory) {
    super(name, configurationModule, factory);
  }

  /** Name of the child elements this configuration's own options are stored in. */
  protected abstract String getSerializationId();

  protected abstract SettingsEditor<T> createConfigurationEditor();

  protected abstract void validateConfiguration() throws RuntimeConfigurationException;

  protected abstract RubyAbstractCommandLineState createCommandLineState(@NotNull ExecutionEnvironment env) throws ExecutionException;

  /**
   * The configuration's own editor, then the tabs of the registered extensions that apply to it (the Bundler mode's
   * among them), as one group.
   */
  @Override
  public SettingsEditor<T> getConfigurationEditor() {
    // The subclass's own editor is added first under the standard configuration tab title, and the
    // extensions append their editors after it.
    SettingsEditorGroup<T> group = new SettingsEditorGroup<>();
    group.addEditor(ExecutionBundle.message("run.configuration.configuration.tab.title"), createConfigurationEditor());
    RubyRunConfigurationExtensionsManager.getInstance().appendEditors(this, group);
    return group;
  }

  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
    validateConfiguration();
  }

  @Override
  public RubyAbstractCommandLineState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) throws ExecutionException {
    return createCommandLineState(env);
  }

  @Nullable
  public Module getModule() {
    return getConfigurationModule().getModule();
  }

  /**
   * The alternative SDK when this configuration is set to use it, else the module's Ruby SDK.
   */
  @Nullable
  public Sdk getSdk() {
    // Example: with the flag set and no alternative SDK chosen, the result is null even when the
    // module has a Ruby SDK. With the flag clear, the stored alternative is ignored.
    return myShouldUseAlternativeSdk ? myAlternativeSdk : RModuleUtil.getInstance().findRubySdkForModule(getModule());
  }

  @Nullable
  public Sdk getAlternativeSdk() {
    return myAlternativeSdk;
  }

  public void setAlternativeSdk(@Nullable Sdk sdk) {
    myAlternativeSdk = sdk;
  }

  public boolean shouldUseAlternativeSdk() {
    return myShouldUseAlternativeSdk;
  }

  public void setShouldUseAlternativeSdk(boolean shouldUse) {
    myShouldUseAlternativeSdk = shouldUse;
  }

  /** A fresh list parsed from the stored interpreter arguments, so callers may change it freely. */
  @NotNull
  public ParametersList getRubyArgs() {
    ParametersList list = new ParametersList();
    list.addAll(MergingCommandLineArgumentsProvider.stringToArguments(myRubyArgs));
    return list;
  }

  public void setRubyArgs(@Nullable String rubyArgs) {
    // A null argument is stored as an empty string, so myRubyArgs is never null.
    myRubyArgs = StringUtil.notNullize(rubyArgs);
  }

  @NotNull
  public PathMappingSettings getMappingSettings() {
    return myMappingSettings;
  }

  public void setMappingSettings(@NotNull PathMappingSettings mappingSettings) {
    myMappingSettings = mappingSettings;
  }

  @Override
  @NotNull
  public String getWorkingDirectory() {
    return myWorkingDirectory;
  }

  @Override
  public void setWorkingDirectory(@Nullable String workingDirectory) {
    // Null becomes an empty string, which keeps the @NotNull getter's promise.
    myWorkingDirectory = StringUtil.notNullize(workingDirectory);
  }

  @Override
  @NotNull
  public Map<String, String> getEnvs() {
    return myEnvs;
  }

  @Override
  public void setEnvs(@NotNull Map<String, String> envs) {
    // Copies the given map, so later changes to the caller's map do not reach this configuration.
    // getEnvs, by contrast, hands out this copy itself.
    myEnvs = new LinkedHashMap<>(envs);
  }

  @Override
  public boolean isPassParentEnvs() {
    return myPassParentEnvs;
  }

  @Override
  public void setPassParentEnvs(boolean passParentEnvs) {
    myPassParentEnvs = passParentEnvs;
  }

  /** Whether the process may be started through bundler's context (bundle exec). */
  public boolean isBundlerContextAllowed() {
    return true;
  }

  /** The registered extensions report what changed between the old settings and these. */
  @Override
  public void collectSettingChangesOnApply(@NotNull FusCollectSettingChangesRunConfiguration oldRunConfiguration) {
    // Only another Ruby configuration has extension settings to compare; any other kind of
    // configuration is ignored.
    if (oldRunConfiguration instanceof AbstractRubyRunConfiguration<?> old) {
      RubyRunConfigurationExtensionsManager.getInstance().logExtensionsSettingChanges(old, this);
    }
  }

  @Override
  public void readExternal(@NotNull Element element) {
    // Options are collected by name first, so their order in the element does not matter. If a
    // name repeats, the last value wins.
    Map<String, String> options = new LinkedHashMap<>();
    for (Object child : element.getChildren(getSerializationId())) {
      Element option = (Element)child;
      options.put(option.getAttributeValue(NAME), option.getAttributeValue(VALUE));
    }
    // A missing option gives null, which the setters turn into an empty string.
    setRubyArgs(options.get(RUBY_ARGS));
    setWorkingDirectory(options.get(WORK_DIR));
    // Defaults to true: only a stored false turns it off, so a missing value keeps the parent
    // variables.
    myPassParentEnvs = !"false".equals(options.get(PASS_PARENT_ENVS));
    // parseBoolean gives false for null and for anything other than true (ignoring case), so a
    // missing option means the module's SDK is used.
    myShouldUseAlternativeSdk = Boolean.parseBoolean(options.get(SHOULD_USE_SDK));
    String sdkName = options.get(ALTERN_SDK_NAME);
    // The SDK is stored by name and looked up in the project SDK table. An empty name, which
    // writeExternal stores when none was set, means no alternative SDK.
    myAlternativeSdk = StringUtil.isEmpty(sdkName) ? null : ProjectJdkTable.getInstance().findJdk(sdkName);
    // nullize maps the empty string that writeExternal stores for no module back to null.
    getConfigurationModule().setModuleName(StringUtil.nullize(options.get(MODULE_NAME)));
    // Clearing first makes reading replace the environment rather than merge it with the current
    // one.
    myEnvs.clear();
    Element envs = element.getChild(ENVS);
    if (envs != null) {
      for (Object child : envs.getChildren(ENV)) {
        Element env = (Element)child;
        // A variable without a VALUE attribute is kept with an empty value.
        myEnvs.put(env.getAttributeValue(NAME), StringUtil.notNullize(env.getAttributeValue(VALUE)));
      }
    }
    // Extensions read their own settings from the same element, after all base options are set.
    RubyRunConfigurationExtensionsManager.getInstance().readExternal(this, element);
  }

  @Override
  public void writeExternal(@NotNull Element element) {
    // Each option is appended as its own child element; nothing already in the element is removed.
    writeOption(element, RUBY_ARGS, myRubyArgs);
    writeOption(element, WORK_DIR, myWorkingDirectory);
    writeOption(element, PASS_PARENT_ENVS, String.valueOf(myPassParentEnvs));
    writeOption(element, SHOULD_USE_SDK, String.valueOf(myShouldUseAlternativeSdk));
    // Stored by name, with an empty string for none, which readExternal reads back as no SDK.
    writeOption(element, ALTERN_SDK_NAME, myAlternativeSdk == null ? "" : myAlternativeSdk.getName());
    writeOption(element, MODULE_NAME, StringUtil.notNullize(getConfigurationModule().getModuleName()));
    Element envs = new Element(ENVS);
    // Variables are written in the map's insertion order, one env element each.
    myEnvs.forEach((name, value) -> envs.addContent(new Element(ENV).setAttribute(NAME, name).setAttribute(VALUE, value)));
    element.addContent(envs);
    RubyRunConfigurationExtensionsManager.getInstance().writeExternal(this, element);
  }

  private void writeOption(@NotNull Element element, @NotNull String name, @NotNull String value) {
    element.addContent(new Element(getSerializationId()).setAttribute(NAME, name).setAttribute(VALUE, value));
  }

  /** The copy gets its own environment map and path mappings. */
  @Override
  public RunConfiguration clone() {
    // super.clone copies fields by reference. Without the two lines below, the copy would share
    // the environment map and path mappings with this configuration.
    @SuppressWarnings("unchecked") AbstractRubyRunConfiguration<T> copy = (AbstractRubyRunConfiguration<T>)super.clone();
    copy.myEnvs = new LinkedHashMap<>(myEnvs);
    copy.myMappingSettings = new PathMappingSettings(myMappingSettings.getPathMappings());
    return copy;
  }

  /** The path with forward slashes, as paths are stored in the settings; null stays null. */
  protected static String asSysIndependentPath(String path) {
    return path == null ? null : com.intellij.openapi.util.io.FileUtil.toSystemIndependentName(path);
  }
}
