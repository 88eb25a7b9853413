/*
 * Holds the settings of one Rails server run (server kind, bind address, port, Rails environment,
 * dummy-app location), checks them, turns them into a command line, edits them in a form and
 * stores them in the run configuration's XML. At run time the command-line state built by
 * createCommandLineState calls createCommandLine with its runner id. That method takes the script
 * and every server-specific argument form from a generator made for this configuration. The form's
 * applyEditorTo and resetEditorFrom copy values between its text fields and the setters.
 * readExternal and writeExternal let the base class handle its element first and then add or read
 * the server options.
 */
package org.jetbrains.plugins.ruby.rails.run.configuration.server;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.rails.ExternalRailsSettings;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.run.configuration.server.commandline.RailsServerRunCommandLineGenerator;
import org.jetbrains.plugins.ruby.rails.run.configuration.server.commandline.RailsServerRunCommandLineGeneratorFactory;
import org.jetbrains.plugins.ruby.ruby.run.PortForwarding;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommonRunParamsEditor;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.settings.SettingsExternalizer;

/**
 * Runs a Rails application's server: the server kind, its bind address and port, the Rails environment and,
 * for an engine, where its dummy application lives. The command line comes from the generator of the server
 * kind.
 */
public class RailsServerRunConfiguration extends AbstractRubyRunConfiguration<RailsServerRunConfiguration> {
  /**
   * Returned by both getSerializationId and the Externalizer's getID.
   */
  @NonNls private static final String SERIALIZATION_ID = "RAILS_SERVER_CONFIG_SETTINGS_ID";
  /**
   * Id of the parameter group that addExecutionScriptGroup creates to hold the server script and
   * the arguments appended after it.
   */
  @NonNls private static final String RAILS_SERVER_PARAMS_GROUP_ID = "ruby.rails.server";
  /**
   * Server scripts from the newest Rails to the oldest: bin/rails, Rails 3's script/rails, Rails 2's
   * script/server.
   */
  @NonNls private static final String[] SERVER_SCRIPTS = {"bin/rails", "script/rails", "script/server"};

  /**
   * A new configuration starts with the default server kind, so isDefault is true until another
   * kind is set.
   */
  private String myServerType = ExternalRailsSettings.SERVER_DEFAULT;
  /**
   * Kept as text; createCommandLine reads it with getIntByString and fallback -1, and a negative
   * result means no port argument and no port forwarding.
   */
  private String myPort = "";
  /**
   * Empty means no address: validation skips it, and the coalesced host in createCommandLine may
   * then be empty.
   */
  private String myIPAddr = "";
  /**
   * Empty means createCommandLine adds no environment parameter.
   */
  private String myRailsEnvironmentType = "";
  /**
   * A path below the Rails application home; the form has no field for it, so only readExternal
   * and the setter change it.
   */
  private String myDummyAppLocation = "";

  public RailsServerRunConfiguration(Project project, ConfigurationFactory factory) {
    super(project, factory);
  }

  @Override
  protected String getSerializationId() {
    return SERIALIZATION_ID;
  }

  public String getServerType() {
    return myServerType;
  }

  public void setServerType(String serverType) {
    myServerType = serverType;
  }

  public String getPort() {
    return myPort;
  }

  public void setPort(String port) {
    myPort = port;
  }

  public String getIPAddr() {
    return myIPAddr;
  }

  public void setIPAddr(String IPAddr) {
    myIPAddr = IPAddr;
  }

  public String getRailsEnvironmentType() {
    return myRailsEnvironmentType;
  }

  public void setRailsEnvironmentType(String railsEnvironmentType) {
    myRailsEnvironmentType = railsEnvironmentType;
  }

  public String getDummyAppLocation() {
    return myDummyAppLocation;
  }

  public void setDummyAppLocation(String dummyAppLocation) {
    myDummyAppLocation = dummyAppLocation;
  }

  /**
   * Server kinds compare ignoring case: the template stores "Default", the server list "default".
   */
  public boolean isDefault() {
    // The call is made on the constant, so a null server kind yields false instead of throwing.
    return ExternalRailsSettings.SERVER_DEFAULT.equalsIgnoreCase(myServerType);
  }

  public boolean isUnicornServer() {
    return ExternalRailsSettings.SERVER_UNICORN.equalsIgnoreCase(myServerType);
  }

  public boolean isPassenger() {
    return ExternalRailsSettings.SERVER_PASSENGER.equalsIgnoreCase(myServerType);
  }

  public boolean isThinServer() {
    return ExternalRailsSettings.SERVER_THIN.equalsIgnoreCase(myServerType);
  }

  /**
   * Trinidad is the server that runs only on JRuby.
   */
  public boolean isJrubyServer() {
    return ExternalRailsSettings.SERVER_TRINIDAD.equalsIgnoreCase(myServerType);
  }

  /**
   * The executable of the server's own gem, named after the server; null when the SDK and module have none.
   */
  @Nullable
  public String getGemScriptPath() {
    // The server kind is lower-cased to name the gem script, so "Thin" looks up "thin".
    return RubyGemExecutionContext.getScriptPath(getSdk(), getModule(), StringUtil.toLowerCase(myServerType));
  }

  /**
   * The Rails script that starts the server: the dummy application's bin/rails when the module is an engine
   * that has one there, else the first of {@link #SERVER_SCRIPTS} in the application root.
   */
  @Nullable
  public static String getServerScriptPathByModule(@Nullable Module module, @Nullable String dummyAppLocation) {
    // Without a Rails application home URL no script can be looked for.
    String homeUrl = RailsFacetUtil.getRailsAppHomeDirUrl(module);
    if (homeUrl == null) return null;
    if (StringUtil.isNotEmpty(dummyAppLocation)) {
      // Only bin/rails is tried in the dummy app; for location "test/dummy" that is
      // home/test/dummy/bin/rails.
      String path = RailsUtil.getPathIfFileExists(homeUrl + '/' + dummyAppLocation, SERVER_SCRIPTS[0]);
      if (path != null) return path;
    }
    // The first script that exists wins, so an application having both bin/rails and script/rails
    // gets bin/rails.
    for (String script : SERVER_SCRIPTS) {
      String path = RailsUtil.getPathIfFileExists(homeUrl, script);
      if (path != null) return path;
    }
    return null;
  }

  /**
   * An empty address is allowed: the server then picks its own.
   */
  @Override
  protected void validateConfiguration() throws RuntimeConfigurationException {
    // Checked in order: SDK, then port, then the address when one is set.
    RunConfigurationUtil.inspectSDK(this);
    RunConfigurationUtil.validatePort(myPort);
    if (!myIPAddr.isEmpty()) {
      RunConfigurationUtil.validateIpAddress(myIPAddr);
    }
  }

  @Override
  protected RubyAbstractCommandLineState createCommandLineState(@NotNull ExecutionEnvironment env) {
    // The command line is built only when the state asks for it, and the runner id passed through
    // lets createCommandLine tell a debug run apart.
    return new RubyAbstractCommandLineState(this, env, false) {
      @Override
      protected RubyCommandLineData createRunCommandLine() throws ExecutionException {
        return createCommandLine(getRunnerId());
      }
    };
  }

  /**
   * The interpreter runs the server script, then the server kind, address and port, and environment in the
   * forms the server's generator gives; the generator adds the debug setup last.
   */
  private RubyCommandLineData createCommandLine(String runnerId) throws ExecutionException {
    RubyCommandLineData data = RubyAbstractCommandLineState.createDefaultCommandLine(this, runnerId);
    RailsServerRunCommandLineGenerator generator = RailsServerRunCommandLineGeneratorFactory.create(this);
    // The debug flag picks the script and the server parameter form.
    boolean debug = RubyAbstractCommandLineState.isInRubyDebugMode(runnerId);
    String script = generator.getServerScript(debug);
    Sdk sdk = getSdk();
    // A missing script or SDK aborts the run with the same message.
    if (script == null || sdk == null) {
      throw new ExecutionException(RBundle.message("rails.server.run.configuration.script.not.found"));
    }
    GeneralCommandLine commandLine = data.getCommandLine();
    ParamsGroup params = RubyAbstractCommandLineState.addExecutionScriptGroup(RAILS_SERVER_PARAMS_GROUP_ID, data, commandLine,
                                                                              script, sdk, getModule());
    // bin/rails and script/rails take the "server" command; script/server and the servers' own scripts don't.
    if (script.endsWith("/rails")) {
      // For example, ".../bin/rails" becomes "bin/rails server", while ".../script/server" gets no
      // command.
      params.addParameter("server");
    }
    // The server kind goes to the generator as typed; the generator decides its argument form.
    generator.addServerParameter(myServerType, params, debug);

    // A host put on the command line takes precedence over the configured address, as for Rack.
    String host = ObjectUtils.coalesce(commandLine.getUserData(RubyCommandLineData.RACK_SERVER_HOST_KEY), myIPAddr);
    // For example "3000" gives 3000; text that getIntByString can't read gives -1.
    int port = RunConfigurationUtil.getIntByString(myPort, -1);
    // Null tells the generator no port was set.
    generator.addIpAddressAndPortParameters(host, port < 0 ? null : port, params);
    if (port >= 0) {
      // Maps the remote port to the same local port; host and port 3000 forward to local 3000.
      RunConfigurationUtil.addPortForwarding(data, PortForwarding.remoteToLocal(host, port, port));
    }
    if (StringUtil.isNotEmpty(myRailsEnvironmentType)) {
      // Only a non-empty environment is passed; environment variables below are added on every
      // run.
      generator.addEnvironmentParameter(myRailsEnvironmentType, params);
    }
    generator.addEnvironmentVariables(this, data, runnerId);
    return data;
  }

  @Override
  protected SettingsEditor<RailsServerRunConfiguration> createConfigurationEditor() {
    // The form edits server kind, address, port and environment; the rest comes from the shared
    // common editor.
    return new SettingsEditor<>() {
      private final JTextField myServer = new JTextField();
      private final JTextField myAddress = new JTextField();
      private final JTextField myPortField = new JTextField();
      private final JTextField myEnvironment = new JTextField();
      // Bound to this configuration when built, but resetEditorFrom and applyEditorTo pass it
      // whichever configuration they get.
      private final RubyCommonRunParamsEditor myCommonEditor = new RubyCommonRunParamsEditor(RailsServerRunConfiguration.this);

      @Override
      protected void resetEditorFrom(RailsServerRunConfiguration configuration) {
        myServer.setText(configuration.getServerType());
        myAddress.setText(configuration.getIPAddr());
        myPortField.setText(configuration.getPort());
        myEnvironment.setText(configuration.getRailsEnvironmentType());
        myCommonEditor.resetEditorFrom(configuration);
      }

      @Override
      protected void applyEditorTo(RailsServerRunConfiguration configuration) {
        // Surrounding spaces are removed before storing, so " 3000 " is kept as "3000".
        configuration.setServerType(myServer.getText().trim());
        configuration.setIPAddr(myAddress.getText().trim());
        configuration.setPort(myPortField.getText().trim());
        configuration.setRailsEnvironmentType(myEnvironment.getText().trim());
        myCommonEditor.applyEditorTo(configuration);
      }

      @Override
      protected JComponent createEditor() {
        // Zero rows and two columns: any number of label and field pairs, one pair per row.
        JPanel fields = new JPanel(new GridLayout(0, 2));
        fields.add(new JLabel("Server:"));
        fields.add(myServer);
        fields.add(new JLabel("IP address:"));
        fields.add(myAddress);
        fields.add(new JLabel("Port:"));
        fields.add(myPortField);
        fields.add(new JLabel("Environment:"));
        fields.add(myEnvironment);
        JPanel panel = new JPanel(new BorderLayout());
        // NORTH keeps the field grid at its natural height, and the common editor takes the
        // remaining space.
        panel.add(fields, BorderLayout.NORTH);
        panel.add(myCommonEditor.getMainPanel(), BorderLayout.CENTER);
        return panel;
      }
    };
  }

  @Override
  public void readExternal(@NotNull Element element) {
    // The base settings are read first; then the server options are read from the same element.
    super.readExternal(element);
    Externalizer.INSTANCE.readExternal(this, element);
  }

  @Override
  public void writeExternal(@NotNull Element element) {
    super.writeExternal(element);
    Externalizer.INSTANCE.writeExternal(this, element);
  }

  /**
   * Stores the server settings as named options beside the base ones, under the same id.
   */
  private static final class Externalizer extends SettingsExternalizer {
    /**
     * One shared instance; it keeps no per-configuration state, since all its fields are
     * constants.
     */
    private static final Externalizer INSTANCE = new Externalizer();
    @NonNls private static final String SERVER_TYPE = "RAILS_SERVER_TYPE";
    @NonNls private static final String PORT = "PORT";
    @NonNls private static final String IP = "IP";
    @NonNls private static final String ENVIRONMENT = "RAILS_ENVIRONMENT_TYPE";
    @NonNls private static final String DUMMY_APP = "DUMMY_APP";

    @NotNull
    @Override
    public String getID() {
      return SERIALIZATION_ID;
    }

    /**
     * Each of the five settings is written under its own key, the same key readExternal looks up.
     */
    void writeExternal(RailsServerRunConfiguration conf, Element element) {
      writeOption(SERVER_TYPE, conf.getServerType(), element);
      writeOption(PORT, conf.getPort(), element);
      writeOption(IP, conf.getIPAddr(), element);
      writeOption(ENVIRONMENT, conf.getRailsEnvironmentType(), element);
      writeOption(DUMMY_APP, conf.getDummyAppLocation(), element);
    }

    /**
     * A missing option leaves the value the configuration has.
     */
    void readExternal(RailsServerRunConfiguration conf, Element element) {
      // Options are looked up by the names written in writeExternal.
      Map<String, String> options = buildOptionsByElement(element);
      conf.setServerType(ObjectUtils.notNull(options.get(SERVER_TYPE), conf.getServerType()));
      conf.setPort(ObjectUtils.notNull(options.get(PORT), conf.getPort()));
      conf.setIPAddr(ObjectUtils.notNull(options.get(IP), conf.getIPAddr()));
      conf.setRailsEnvironmentType(ObjectUtils.notNull(options.get(ENVIRONMENT), conf.getRailsEnvironmentType()));
      conf.setDummyAppLocation(ObjectUtils.notNull(options.get(DUMMY_APP), conf.getDummyAppLocation()));
    }
  }
}
