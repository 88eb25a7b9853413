/*
 * Edits a Rack run configuration in a Swing form: rackup script, server, host, port, environment,
 * an optional browser URL with a JavaScript debugger switch, and a nested editor for the common
 * Ruby options. The editor implements the run-configuration parameter interface itself, so
 * resetEditorFrom and applyEditorTo copy values between it and a configuration through
 * RackRunConfiguration.copyParams, then pass the same call to the nested editor. Typing in the
 * host or port field rewrites the matching part of the browser URL. The browser check box enables
 * or disables both the URL field and the debugger check box. Labels of this form and of the common
 * editor line up by sharing one anchor component.
 */
package org.jetbrains.plugins.ruby.rack.run;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.PanelWithAnchor;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.util.Functions;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rack.RackUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommonRunParamsEditor;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUIUtil;

public class RackRunConfigurationEditor extends SettingsEditor<RackRunConfiguration>
    implements RackRunConfigurationParams, PanelWithAnchor {
  /**
   * Used both as the initial text of the environment field and as that field's label.
   */
  public static final @NlsSafe String DEVELOPMENT = "development";
  /**
   * Root of the form, returned by both getPanel and createEditor.
   */
  private JPanel generatedPanel1;
  private LabeledComponent myServerComponent;
  private LabeledComponent myPort;
  private LabeledComponent myIPAddr;
  private LabeledComponent myEnvironment;
  private JBCheckBox myRunBrowserCheckBox;
  private JTextField myUrlTextField;
  private JPanel myCommonOptionsPanel;
  private JCheckBox myStartJavaScriptDebugger;
  private LabeledComponent<TextFieldWithBrowseButton> myRackConfig;
  private TextFieldWithBrowseButton myRackupScriptLocation;
  private JTextField myIPAddrField;
  private JTextField myPortField;
  private JComboBox<String> myServerComboBox;
  private JTextField myEnvironmentField;

  /**
   * Nested editor for the options shared with other Ruby run configurations; its panel fills
   * myCommonOptionsPanel, and it is reset and applied after this editor's own fields.
   */
  private final RubyCommonRunParamsEditor myCommonEditor;
  /**
   * Label-alignment anchor shared with the fields, set by setupAnchor or by setAnchor.
   */
  private JComponent myAnchor;
  private final Project myProject;

  /**
   * The form is built first (its rackup chooser needs the project); the common panel is added
   * before initComponents and setupAnchor, because the anchor merge measures the common editor's
   * labels.
   */
  public RackRunConfigurationEditor(Project project, RackRunConfiguration configuration) {
    myProject = project;
    setupUi();
    myCommonEditor = new RubyCommonRunParamsEditor(configuration);
    myCommonOptionsPanel.add(myCommonEditor.getMainPanel(), BorderLayout.CENTER);
    initComponents();
    setupAnchor();
  }

  private void initComponents() {
   // Checking or unchecking the browser box enables or disables both the URL field and the
   // JavaScript debugger box; isLaunchJavascriptDebugger ignores the debugger box while it is
   // disabled.
   myRunBrowserCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        myUrlTextField.setEnabled(myRunBrowserCheckBox.isSelected());
        myStartJavaScriptDebugger.setEnabled(myRunBrowserCheckBox.isSelected());
      }
    });
   // Each edit of the port field rewrites the port part of the browser URL and keeps whatever path
   // follows it.
   myPortField.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(final @NotNull DocumentEvent e) {
        updatePort();
      }
    });

    // Each edit of the IP field rewrites the host part of the browser URL and keeps the port and
    // path.
    myIPAddrField.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(final @NotNull DocumentEvent e) {
        updateHost();
      }
    });
   // Initialize values
   myUrlTextField.setText(getDefaultUrl());
    // Setting the URL just above fires no host or port listener, because those listeners watch
    // only the IP and port documents.
    myServerComboBox.setModel(new DefaultComboBoxModel<>(RackUtil.getSupportedServers()));
    myEnvironmentField.setText(DEVELOPMENT);
   // Select default options
   myServerComboBox.setSelectedItem("Default");
    // Added after the "Default" selection above, so that initial selection does not trigger it;
    // any later selection re-enables the IP address component.
    myServerComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        myIPAddr.setEnabled(true);
      }
    });
  }

  private void updateHost() {
    String url = myUrlTextField.getText();
    int colonIndex = url.lastIndexOf(':');
    if (colonIndex != -1) {
      myUrlTextField.setText("http://" + myIPAddrField.getText().trim() + url.substring(colonIndex));
    }
  }

  private void updatePort() {
    String url = myUrlTextField.getText();
    int colonIndex = url.lastIndexOf(':');
    if (colonIndex != -1) {
      int start = colonIndex + 1;
      int end = start;
      // Scan past the digits of the current port; end stops at the first non-digit or at the end
      // of the text.
      while (end < url.length() && Character.isDigit(url.charAt(end))) {
        end++;
      }
      String route = end < url.length() ? url.substring(end) : "";
      myUrlTextField.setText(url.substring(0, colonIndex) + ":" + myPortField.getText().trim() + route);
    }
  }

  private String getDefaultUrl() {
    return "http://" + myIPAddrField.getText().trim() + ":" + myPortField.getText().trim();
  }

  /**
   * Builds the form: the rackup file, server, IP address, port and environment fields one a row,
   * the browser check box with its URL, the JavaScript debugger check box, then the panel that
   * takes the common options, and a filler.
   */
  private void setupUi() {
    createUIComponents();
    generatedPanel1 = new JPanel();
    // Nine rows and two columns: rows 0 to 4 hold the five labeled fields, row 5 the browser box
    // and URL, row 6 the debugger box under the URL, row 7 the common options and row 8 the
    // spacer.
    generatedPanel1.setLayout(new GridLayoutManager(9, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    int row = 0;
    // Each field spans both columns and grows only horizontally; row advances after each one and
    // ends at 5.
    for (JComponent field : new JComponent[]{myRackConfig, myServerComponent, myIPAddr, myPort, myEnvironment}) {
      generatedPanel1.add(field, new GridConstraints(row++, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                     GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                     GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }
    myRunBrowserCheckBox = new JBCheckBox(RBundle.message("run.configuration.server.dialog.run.browser"));
    // row is not advanced here because the URL field shares this row in column 1.
    generatedPanel1.add(myRunBrowserCheckBox, new GridConstraints(row, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                                  GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                  GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myUrlTextField = new JTextField();
    // The preferred width is 150 pixels; the post-increment moves on to the debugger row.
    generatedPanel1.add(myUrlTextField, new GridConstraints(row++, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                                                            GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED,
                                                            null, new Dimension(150, -1), null));
    myStartJavaScriptDebugger = new JCheckBox(RBundle.message("run.configuration.server.dialog.start.js.debugger"));
    generatedPanel1.add(myStartJavaScriptDebugger, new GridConstraints(row++, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                                       GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                       GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myCommonOptionsPanel = new JPanel(new BorderLayout(0, 0));
    generatedPanel1.add(myCommonOptionsPanel, new GridConstraints(row++, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                                  GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                                  GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                                  null, null, null));
    // The spacer takes up the leftover height so the rows above stay at the top.
    generatedPanel1.add(new Spacer(), new GridConstraints(row, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                                                          GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                          GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                          null, null, null));
  }

  /**
   * Called first by setupUi, so every field assigned here already exists when the form is laid
   * out and initComponents attaches listeners.
   */
  private void createUIComponents() {
    myRackConfig = createRackupComponent();
    myServerComponent = createServersComponent();
    myEnvironment = createEnvironmentsComponent();
    myPort = createPortComponent();
    myIPAddr = createIPAddrComponent();
  }

  /**
   * The label text of the environment field is the DEVELOPMENT constant itself.
   */
  private LabeledComponent createEnvironmentsComponent() {
    myEnvironmentField = new JTextField();
    LabeledComponent<JTextField> myComponent = new LabeledComponent();
    myComponent.setComponent(myEnvironmentField);
    myComponent.setText(DEVELOPMENT);
    return myComponent;
  }

  /**
   * The IP label sits to the west of its field, as the port and server labels do, so setupAnchor
   * can align them.
   */
  private LabeledComponent createIPAddrComponent() {
    myIPAddrField = new JTextField();
    LabeledComponent<JTextField> myComponent = new LabeledComponent();
    myComponent.setComponent(myIPAddrField);
    myComponent.setText(RBundle.message("run.configuration.server.dialog.ip"));
    myComponent.setLabelLocation(BorderLayout.WEST);
    return myComponent;
  }

  private LabeledComponent createPortComponent() {
    myPortField = new JTextField();
    LabeledComponent<JTextField> myComponent = new LabeledComponent();
    myComponent.setComponent(myPortField);
    myComponent.setLabelLocation(BorderLayout.WEST);
    myComponent.setText(RBundle.message("run.configuration.server.dialog.port"));
    return myComponent;
  }

  private LabeledComponent createServersComponent() {
    myServerComboBox = new ComboBox<>();
    // Shows each server string exactly as it appears in the model.
    myServerComboBox.setRenderer(SimpleListCellRenderer.create("", Functions.id()));
    LabeledComponent<JComboBox<String>> myComponent = new LabeledComponent();
    myComponent.setComponent(myServerComboBox);
    myComponent.setText(RBundle.message("run.configuration.server.dialog.server"));
    myComponent.setLabelLocation(BorderLayout.WEST);
    return myComponent;
  }

  /**
   * Creates a labeled component to specify a rackup config script
   *
   * @return A labeled component capable of selecting a file
   */
  protected LabeledComponent<TextFieldWithBrowseButton> createRackupComponent() {
    String title = RBundle.message("run.configuration.rack.select.rackup.path");
    myRackupScriptLocation = new TextFieldWithBrowseButton();
    RunConfigurationUIUtil.addFileChooser(title, myRackupScriptLocation, myProject);
    // Seeds the text from getRackupConfig, which reads this same field that was just created.
    myRackupScriptLocation.setText(getRackupConfig());
    return LabeledComponent.create(myRackupScriptLocation, RBundle.message("run.configuration.rack.select.rackup.path"));
  }

  @Override
  public @NotNull String getHost() {
    return myIPAddrField.getText().trim();
  }

  @Override
  public void setHost(String ip) {
    myIPAddrField.setText(ip);
  }

  @Override
  public String getPort() {
    return myPortField.getText().trim();
  }

  @Override
  public void setPort(String port) {
    myPortField.setText(port);
  }

  /**
   * Casts the selected combo item; the model is filled only with the strings from
   * RackUtil.getSupportedServers.
   */
  @Override
  public @NotNull String getServer() {
    return (String)myServerComboBox.getSelectedItem();
  }

  @Override
  public void setServer(@NotNull @NlsSafe String type) {
    myServerComboBox.setSelectedItem(type);
  }

  /**
   * Returns null whenever the browser box is unchecked, whatever the URL field holds.
   */
  @Override
  public @Nullable String getBrowserUrl() {
    return myRunBrowserCheckBox.isSelected() ? myUrlTextField.getText() : null;
  }

  /**
   * A non-null URL checks the browser box and shows that URL. Null unchecks the box and rebuilds
   * the URL from the host and port the fields hold at that moment. Either way, the URL field's
   * enabled state follows the box.
   */
  @Override
  public void setBrowserUrl(String url) {
    if (url != null) {
      myRunBrowserCheckBox.setSelected(true);
      myUrlTextField.setText(url);
      myStartJavaScriptDebugger.setEnabled(true);
    }
    else {
      myRunBrowserCheckBox.setSelected(false);
      myUrlTextField.setText(getDefaultUrl());
      myStartJavaScriptDebugger.setEnabled(false);
    }
    myUrlTextField.setEnabled(myRunBrowserCheckBox.isSelected());
  }

  /**
   * The debugger counts as on only while its box is enabled, and that enabled state follows the
   * browser box.
   */
  @Override
  public boolean isLaunchJavascriptDebugger() {
    return myStartJavaScriptDebugger.isEnabled() && myStartJavaScriptDebugger.isSelected();
  }

  @Override
  public void setLaunchJavascriptDebugger(boolean launch) {
    myStartJavaScriptDebugger.setSelected(launch);
  }

  /**
   * Trims the path and converts its separators to forward slashes.
   */
  @Override
  public @NlsSafe String getRackupConfig() {
    return FileUtil.toSystemIndependentName(myRackupScriptLocation.getText().trim());
  }

  @Override
  public void setConfig(@NlsSafe String location) {
    myRackupScriptLocation.setText(location);
  }

  public JComponent getPanel() {
    return generatedPanel1;
  }

  /**
   * Fills this editor's own fields from config through the shared params interface, then lets the
   * common editor read its part.
   */
  @Override
  public void resetEditorFrom(final @NotNull RackRunConfiguration config) {
    RackRunConfiguration.copyParams(config, this);
    myCommonEditor.resetEditorFrom(config);
  }

  /**
   * Writes this editor's fields into config through the shared params interface, then lets the
   * common editor write its part.
   */
  @Override
  public void applyEditorTo(final @NotNull RackRunConfiguration config) {
    RackRunConfiguration.copyParams(this, config);
    myCommonEditor.applyEditorTo(config);
  }

  @Override
  protected @NotNull JComponent createEditor() {
    return generatedPanel1;
  }

  /**
   * Applies an outside anchor to each labeled field and to the browser box, and stores it for
   * getAnchor.
   */
  @Override
  public void setAnchor(JComponent anchor) {
    myAnchor = anchor;
    myIPAddr.setAnchor(anchor);
    myPort.setAnchor(anchor);
    myRackConfig.setAnchor(anchor);
    myEnvironment.setAnchor(anchor);
    myServerComponent.setAnchor(anchor);
    myRunBrowserCheckBox.setAnchor(anchor);
  }

  @Override
  public JComponent getAnchor() {
    return myAnchor;
  }

  /**
   * Merges the labeled fields and the common editor into one anchor, then compares it with the
   * browser box's own anchor. If the box has no anchor, or one no wider than the merged one, the
   * box adopts the merged anchor. Otherwise setAnchor hands the box's wider anchor to this
   * editor's fields and to the box.
   */
  private void setupAnchor() {
    myAnchor = UIUtil.mergeComponentsWithAnchor(myCommonEditor, myIPAddr, myPort, myRackConfig, myEnvironment, myServerComponent);
    JComponent anchor = myRunBrowserCheckBox.getAnchor();
    // the wider of the two anchors is used for all components
    if (anchor == null || anchor.getPreferredSize().getWidth() <= myAnchor.getPreferredSize().getWidth()) {
      myRunBrowserCheckBox.setAnchor(myAnchor);
    }
    else {
      setAnchor(anchor);
    }
  }
}
