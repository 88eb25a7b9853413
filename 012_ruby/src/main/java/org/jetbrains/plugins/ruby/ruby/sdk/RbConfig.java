/*
 * Holds a Ruby interpreter's RbConfig::CONFIG key/value pairs for an SDK. init runs the
 * interpreter, parses its output and stores an RbConfig in the SDK additional data. On any failure
 * it stores the shared EMPTY_CONFIG instead. save and load round-trip the map through XML via the
 * versioned MyBean. A static mock map, set only inside doWithMockConfig, overrides every
 * instance's lookups while a test runnable runs.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.configurationStore.XmlSerializer;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.XMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jdom.Element;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyRunnerExecutionContext;

import static org.jetbrains.plugins.ruby.ruby.sdk.RbConfigKeys.ARCHITECTURE;
import static org.jetbrains.plugins.ruby.ruby.sdk.RbConfigKeys.LIB_DIR;
import static org.jetbrains.plugins.ruby.ruby.sdk.RbConfigKeys.RUBY_BASE_NAME;
import static org.jetbrains.plugins.ruby.ruby.sdk.RbConfigKeys.RUBY_INSTALL_NAME;
import static org.jetbrains.plugins.ruby.ruby.sdk.RbConfigKeys.RUBY_LIB_PREFIX;
import static org.jetbrains.plugins.ruby.ruby.sdk.RbConfigKeys.RUBY_VERSION;

public final class RbConfig {
  private static final Logger LOG = Logger.getInstance(RbConfig.class);
  private static Map<String, String> ourMockMap = null;
  /**
   * Shared fallback for every failure path in init and load. Its myEmptyReported flag is therefore
   * shared too.
   */
  static final RbConfig EMPTY_CONFIG = new RbConfig(Collections.emptyMap());

  /**
   * Per-instance flag so the empty-config warning in get is logged at most once per instance.
   */
  private boolean myEmptyReported = false;

  private final @NotNull Map<String, String> myConfig;

  private RbConfig(@NotNull MyBean bean) {
    this(bean.config);
    // The map is filtered before this check, and beans with no map or a version below
    // CURRENT_VERSION are rejected.
    if (!bean.isValidAndActual()) {
      throw new RuntimeException("Invalid or legacy bean should not be used");
    }
  }

  private RbConfig(@NotNull Map<String, String> config) {
    // Keeps only keys with non-empty values, so {"arch"="x86_64-linux", "prefix"=""} becomes
    // {"arch"="x86_64-linux"}. The result is read-only.
    myConfig = Collections.unmodifiableMap(ContainerUtil.filter(config, key -> StringUtil.isNotEmpty(config.get(key))));
  }

  public @NotNull Map<String, String> getConfig() {
    return myConfig;
  }

  @Contract("null -> null")
  public @Nullable String get(@Nullable String key) {
    // A mock map installed by doWithMockConfig takes precedence over the real config for every
    // instance.
    if (ourMockMap != null) {
      return ourMockMap.get(key);
    }
    Application app = ApplicationManager.getApplication();
    // The warning is skipped in unit test mode.
    if (!myEmptyReported && !app.isUnitTestMode() && isEmpty()) {
      myEmptyReported = true;
      LOG.warn("Accessing empty environment");
    }
    return getConfig().get(key);
  }

  public @Nullable String getArchitecture() {
    return get(ARCHITECTURE);
  }

  public @Nullable String getRubyVersion() {
    return get(RUBY_VERSION);
  }

  public @Nullable String getRubyLibPrefix() {
    return get(RUBY_LIB_PREFIX);
  }

  public @Nullable String getRubyBaseName() {
    return get(RUBY_BASE_NAME);
  }

  public @Nullable String getLibDir() {
    return get(LIB_DIR);
  }

  public @Nullable String getInstallName() {
    return get(RUBY_INSTALL_NAME);
  }

  public @Nullable String getNormalizeInstallName() {
    String name = getInstallName();
    if (name == null) {
      return null;
    }
    // Cuts the install name at its first digit. "ruby2.7" gives "ruby" and "jruby" is returned
    // unchanged.
    final int index = StringUtil.findFirst(name, Character::isDigit);
    return index < 0 ? name : name.substring(0, index);
  }

  /**
   * Looks up each key in order and drops null or empty values. A null or empty key list gives an
   * empty list.
   */
  public @NotNull List<String> get(@Nullable List<String> keys) {
    List<String> result = (keys == null || keys.isEmpty()) ? Collections.emptyList() :
                          keys.stream().map(RbConfig.this::get).filter(StringUtil::isNotEmpty).collect(Collectors.toList());
    return result;
  }

  public boolean isEmpty() {
    // True only when no non-empty mock map is active and the real map is empty.
    return (ourMockMap == null || ourMockMap.isEmpty()) && myConfig.isEmpty();
  }

  public void save(@NotNull Element parentElement) {
    // Writes the map together with CURRENT_VERSION, so load accepts what save produced.
    XmlSerializer.serializeObjectInto(new MyBean(myConfig), parentElement);
  }

  public static void init(@NotNull RubySdkAdditionalData sdkAdditionalData, @NotNull String interpreterPath) {
    LOG.debug("Getting RBConfig from " + interpreterPath);
    final long time = System.currentTimeMillis();
    // The timestamp makes the markers unlikely to appear elsewhere in stdout. Any interpreter
    // noise outside them is then ignored.
    final String startMarker = "START-" + RbConfig.class + time; //NON-NLS
    final String endMarker = "END-" + RbConfig.class + time; //NON-NLS
    ProcessOutput output;
    try {
      // The Ruby script prints the start marker, then each CONFIG entry as key=value followed by a
      // NUL character, then the end marker.
      RubyRunnerExecutionContext context = RubyRunnerExecutionContext.create(interpreterPath, "-r", "rbconfig", "-e", //NON-NLS
                                                                             "print %q<" + startMarker + //NON-NLS
                                                                             ">;RbConfig::CONFIG.each{|k,v| print %Q<#{k}=#{v}\\0>};" + //NON-NLS
                                                                             "print %q<" + endMarker + ">;");
      // Runs synchronously in the calling thread under a cancelable progress indicator, bounded by
      // the runner's default timeout.
      context = context.inSameThreadCancelableUnderProgressIndicator(RubyRunner.DEFAULT_EXECUTION_TIMEOUT, RBundle
        .message("rbconfig.fetching.progress", interpreterPath));
      output = sdkAdditionalData.getRunner(null).execute(context);
    }
    catch (ExecutionException e) {
      sdkAdditionalData.setRbConfig(EMPTY_CONFIG);
      LOG.warn("Error loading RBConfig for " + interpreterPath, e);
      return;
    }

    assert output != null;
    final String text = output.getStdout();
    // A non-zero exit code or empty stdout also falls back to EMPTY_CONFIG, with both output
    // streams logged.
    if (output.getExitCode() != 0 || StringUtil.isEmpty(text)) {
      sdkAdditionalData.setRbConfig(EMPTY_CONFIG);
      LOG.warn("Error getting RbConfig from " + interpreterPath + ", error code " + output.getExitCode() + "; STDOUT: " + text + "; STDERR: "
               + output.getStderr());
      return;
    }

    final int startMarkerOffset = text.indexOf(startMarker);
    final int start = startMarkerOffset + startMarker.length();
    // The end marker is searched only after the start marker, so the parsed slice lies strictly
    // between them.
    final int end = text.indexOf(endMarker, start);
    if (end == -1) {
      sdkAdditionalData.setRbConfig(EMPTY_CONFIG);
      LOG.warn("Missing start or end marker: startMarker=" + startMarker + "; startMarkerOffset=" + startMarkerOffset
               + "; endMarker=" + endMarker + "; endMarkerOffset=" + end + "; text=" + text);
      return;
    }
    try {
      // Splitting on NUL lets values contain newlines or '=' without breaking entries. parseEnv
      // then turns each key=value string into a map entry.
      MyBean bean = new MyBean(EnvironmentUtil.parseEnv(text.substring(start, end).split("\0")));
      bean.version = MyBean.CURRENT_VERSION;
      sdkAdditionalData.setRbConfig(new RbConfig(bean));
    }
    catch (Exception e) {
      sdkAdditionalData.setRbConfig(EMPTY_CONFIG);
      LOG.warn("Error parsing RbConfig output from " + interpreterPath + ":\n" + text, e);
    }
  }

  @TestOnly
  public static void initEmpty(@NotNull RubySdkAdditionalData sdkAdditionalData) {
    sdkAdditionalData.setRbConfig(EMPTY_CONFIG);
  }

  public static @NotNull RbConfig load(@NotNull Element rootElement) {
    MyBean bean = XmlSerializer.deserialize(rootElement, MyBean.class);
    // Legacy XML without a version attribute deserializes with version 0 and is discarded here.
    // The config is re-fetched later rather than trusted.
    if (bean == null || !bean.isValidAndActual()) {
      return EMPTY_CONFIG;
    }
    return new RbConfig(bean.config);
  }

  @Contract("null -> null")
  public static @Nullable RbConfig from(@Nullable Sdk sdk) {
    // Yields null when the SDK is null or has no Ruby additional data.
    return ObjectUtils.doIfNotNull(RubySdkAdditionalData.from(sdk), RubySdkAdditionalData::getRbConfig);
  }

  public static @NotNull RbConfig notNullFrom(@NotNull Sdk sdk) {
    // Throws NullPointerException when from(sdk) gives null.
    return Objects.requireNonNull(from(sdk));
  }

  @SuppressWarnings("unused")
  @TestOnly
  public static void doWithMockConfig(@NotNull Map<String, String> mockMap, @NotNull Runnable runnable) {
    // Outside unit test mode it throws before touching the shared static field.
    if (!ApplicationManager.getApplication().isUnitTestMode()) {
      throw new RuntimeException("For tests only");
    }
    ourMockMap = mockMap;
    try {
      runnable.run();
    }
    finally {
      // Cleared in finally so a throwing runnable cannot leak the mock into later lookups.
      ourMockMap = null;
    }
  }

  private static final class MyBean {
    private static final int CURRENT_VERSION = 1;

    /**
     * Mark preserves bean integrity during legacy plugin update.
     * Default value for {@code int} is {@code 0}
     * while current version should be something != {@code 0}
     */
    @Attribute("version")
    public int version;

    @SuppressWarnings("unused") // used by the serializer
    private MyBean() {
    }

    private boolean isValid() {
      return config != null;
    }

    private boolean isValidAndActual() {
      return isValid() && version >= CURRENT_VERSION;
    }

    private MyBean(@NotNull Map<String, String> config) {
      version = CURRENT_VERSION;
      this.config = config;
    }

    @XMap(propertyElementName = "RbConfig", entryTagName = "item")
    public Map<String, String> config;
  }
}
