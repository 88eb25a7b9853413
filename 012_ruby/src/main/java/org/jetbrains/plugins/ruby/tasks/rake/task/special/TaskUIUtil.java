/*
 * Static helpers that move values between Swing widgets and rake or Capistrano run configurations.
 * The init methods fill widget models from the module: Rails environments, Capistrano stages and
 * migration file names. The preselect and set-from methods read a configuration's env map, stage
 * or trace flag and select the matching widget state. The apply methods write the widget values
 * back as VERSION, STEP and RAILS_ENV entries, or as the stage and trace flag. Apply and preselect
 * rely on the marker items the init methods insert ("Default", the default stage, the
 * latest-migration label), so a panel should init its widgets before preselecting.
 */
package org.jetbrains.plugins.ruby.tasks.rake.task.special;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.ObjectUtils;
import com.intellij.xml.util.XmlStringUtil;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.database.MigrationParser;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.tasks.OptionTraceConfigurationParams;
import org.jetbrains.plugins.ruby.tasks.capistrano.CapistranoUtil;
import org.jetbrains.plugins.ruby.tasks.capistrano.actions.CapistranoStagedActionPanel;
import org.jetbrains.plugins.ruby.tasks.capistrano.run.configuration.CapistranoRunConfigurationParams;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfiguration;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;

public final class TaskUIUtil {
  /**
   * The logger is registered under TaskWithVersionPanel's class, so its output appears in that
   * category rather than this one.
   */
  static final Logger LOG = Logger.getInstance(TaskWithVersionPanel.class);

  private TaskUIUtil() {
  }

  public static void setStageFromRunConfiguration(final AbstractRubyRunConfiguration runConfig,
                                                       final JComboBox capistranoStagesCB) {
    // Only Capistrano configurations carry a stage; for any other configuration the combo is left
    // as it is.
    if (runConfig instanceof CapistranoRunConfigurationParams) {
      final String stage = ((CapistranoRunConfigurationParams)runConfig).getStage();
      if (stage != null) {
        capistranoStagesCB.setSelectedItem(stage);
      }
      else {
        // A null stage shows the default-stage item, mirroring applyTaskStageInfo, which stores
        // null when that item is chosen.
        capistranoStagesCB.setSelectedItem(CapistranoStagedActionPanel.getDefaultStage());
      }
    }
  }

  @NlsContexts.ListItem
  public static String getLatestMigrationItem() {
    return RBundle.message("rails.db.version.latest.migration");
  }

  public static void applyMigrationVersionInfo(@NotNull final Map<String, String> envs,
                                               @Nullable final JComboBox railsDBVersionCB) {
    // A null combo and a null selection both give null text, which falls into the branch that
    // removes VERSION.
    final String itemText = ObjectUtils.doIfNotNull(ObjectUtils.doIfNotNull(railsDBVersionCB, JComboBox::getSelectedItem), Object::toString);
    // The latest-migration label stands for "no explicit version", so the variable is dropped
    // rather than set to the label's text.
    if (StringUtil.isEmpty(itemText) || itemText.equals(getLatestMigrationItem())) {
      envs.remove("VERSION");
    }
    else {
      // Migration items are file names whose number comes before the first underscore, e.g.
      // "20200101120000_create_users.rb" stores VERSION=20200101120000. The assertion logs the
      // item text when there is no such non-empty prefix.
      final int migrationSeparator = itemText.indexOf('_');
      LOG.assertTrue(migrationSeparator > 0, itemText);
      envs.put("VERSION", itemText.substring(0, migrationSeparator));
    }
  }

  public static void applyMigrationStepInfo(@NotNull final Map<String, String> envs,
                                            @Nullable final JTextField railsDBStepTF) {
    // A null field or empty text removes STEP; any other text is stored exactly as typed, without
    // checking that it is a number.
    final String itemText = railsDBStepTF == null ? null : railsDBStepTF.getText();
    if (StringUtil.isEmpty(itemText)) {
      envs.remove("STEP");
    }
    else {
      envs.put("STEP", itemText);
    }
  }

  public static void applyTaskEnvironmentInfo(final Map<String, String> envs, final JComboBox railsEnvironmentCB) {
    final Object item = railsEnvironmentCB.getSelectedItem();
    // "Default" is the first item added by initRailsEnvsCB_Component; choosing it removes
    // RAILS_ENV instead of storing the literal word. Other items are cast to String.
    if (!"Default".equals(item)) {
      envs.put("RAILS_ENV", (String)item);
    }
    else {
      envs.remove("RAILS_ENV");
    }
  }

  public static void applyTaskStageInfo(final CapistranoRunConfigurationParams runConfig, final JComboBox capistranoStagesCB) {
    final Object item = capistranoStagesCB.getSelectedItem();
    // The default-stage item is stored as null, the inverse of setStageFromRunConfiguration.
    runConfig.setStage(CapistranoStagedActionPanel.getDefaultStage().equals(item) ? null : (String)item);
  }

  public static void applyTraceOptionInfo(@NotNull OptionTraceConfigurationParams conf,
                                          @NotNull JCheckBox enableTraceCB) {
    conf.setOptionTrace(enableTraceCB.isSelected());
  }

  public static void initTaskDescLabel_Component(final @Nullable @NlsSafe String taskDescription,
                                                 final @NotNull JLabel taskDescLabel) {
    // The description is XML-escaped before being wrapped in HTML, so characters such as '<' in
    // task text show literally instead of acting as markup. A null or empty description hides the
    // label.
    if (!StringUtil.isEmpty(taskDescription)) {
      taskDescLabel.setText(XmlStringUtil.wrapInHtml(StringUtil.escapeXmlEntities(taskDescription)));
    }
    else {
      taskDescLabel.setVisible(false);
    }
  }

  public static void initRailsEnvsCB_Component(final @Nullable String taskFullCmd,
                                               final @NotNull JComboBox railsEnvironmentCB,
                                               final @Nullable Module module) {
    final String[] envTypes = RailsUtil.getAllEnvironments(module);
    // The array is one slot longer so "Default" sits at index 0, e.g. [development, test] becomes
    // [Default, development, test].
    final Object[] envs = new Object[envTypes.length + 1];
    envs[0] = "Default";
    System.arraycopy(envTypes, 0, envs, 1, envTypes.length);
    railsEnvironmentCB.setModel(new DefaultComboBoxModel<>(envs));
    final String customizedRailsEnv = RailsUtil.getCustomizedRailsEnvironmentFor(taskFullCmd);
    // Falls back to "Default" when the command names no customized environment.
    railsEnvironmentCB.setSelectedItem(customizedRailsEnv == null ? "Default" : customizedRailsEnv);
  }

  public static @NotNull List<String> getStagesWithDefault(@NotNull Module module) {
    final List<String> stages = CapistranoUtil.getStages(module);
    // Inserts into the list returned by getStages itself, so that list must accept additions.
    stages.add(0, CapistranoStagedActionPanel.getDefaultStage());
    return stages;
  }

  public static void initCapistranoStages_Component(final @Nullable String taskName,
                                                    final @NotNull JComboBox capistranoStagesCB,
                                                    final @NotNull Module module) {
    final List<String> stages = getStagesWithDefault(module);
    // The default stage was just added, so the list has at least one item and the model is always
    // replaced here.
    if (!stages.isEmpty()) {
      capistranoStagesCB.setModel(new DefaultComboBoxModel<>(stages.toArray()));
    }
  }

  public static void initRailsDBVersionCB_Component(final @NotNull Module module, final @Nullable String fullCommand,
                                             final @Nullable VirtualFile context, final @NotNull JComboBox railsDBVersionCB) {
    final List<String> items = new ArrayList<>();
    items.add(getLatestMigrationItem());

    // Only the direct children of each db/migrate root are scanned, keeping Ruby files whose names
    // fit the migration template.
    for (VirtualFile migrationsRoot : RailsPaths.getInstance(module).findFiles("db/migrate")) {
      for (VirtualFile file : migrationsRoot.getChildren()) {
        if (RubyVirtualFileScanner.isRubyFile(file) && MigrationParser.matchesToMigrationFileNameTemplate(file)) {
          items.add(file.getName());
        }
      }
    }
    // Plain string order, which is chronological for numeric-prefixed names of equal length. The
    // latest-migration label is sorted along with them, so its position depends on its text.
    Collections.sort(items);

    railsDBVersionCB.setModel(new DefaultComboBoxModel<>(ArrayUtilRt.toStringArray(items)));
    // The latest-migration item is the default selection. It is replaced below only for a matching
    // context file.
    railsDBVersionCB.setSelectedItem(getLatestMigrationItem());

    // Select migration number properly if current context is a migration
    if (!"db:migrate".equals(fullCommand) && context != null && MigrationParser.matchesToMigrationFileNameTemplate(context)) {
      final VirtualFile parentFolder = context.getParent();
      assert parentFolder != null;
      // The context file must sit directly in one of the db/migrate roots. Its name then equals an
      // item added in the loop above, so selecting it succeeds.
      if (RailsPaths.getInstance(module).findFiles("db/migrate").contains(parentFolder)) {
        railsDBVersionCB.setSelectedItem(context.getName());
      }
    }
  }

  public static void initRailsDBStepTF_Component(final @NotNull JTextField railsDBStepRF) {
    // The step field starts at one; preselectStepFromConfiguration may overwrite it.
    railsDBStepRF.setText("1");
  }

  public static void preselectVersionFromConfiguration(final @NotNull RakeRunConfiguration runConfig,
                                                       final @NotNull JComboBox railsDBVersionCB) {
    final String version = runConfig.getEnvs().get("VERSION");
    if (version != null) {
      // Items are matched by prefix and the loop does not stop at the first hit. If several items
      // start with the stored version, the last in the combo's order stays selected.
      for (int i = 0, count = railsDBVersionCB.getItemCount(); i < count; i++) {
        final Object item = railsDBVersionCB.getItemAt(i);
        final String itemStr = item.toString();
        if (itemStr.startsWith(version)) {
          railsDBVersionCB.setSelectedItem(item);
        }
      }
    }
  }

  public static void preselectStepFromConfiguration(final @NotNull RakeRunConfiguration runConfig,
                                                    final @NotNull JTextField railsDBStepTF) {
    final String step = runConfig.getEnvs().get("STEP");
    // With no STEP entry the field keeps its current text, such as the "1" set by
    // initRailsDBStepTF_Component.
    if (step != null) {
      railsDBStepTF.setText(step);
    }
  }

  public static void preselectVersionAndSetEnvironmentFrom(final @NotNull RakeRunConfiguration runConfig,
                                                           final @NotNull JComboBox railsDBVersionCB,
                                                           final @NotNull JComboBox railsEnvironmentCB) {
    preselectVersionFromConfiguration(runConfig, railsDBVersionCB);
    setEnvFromRunConfiguration(runConfig, railsEnvironmentCB);
  }

  public static void setEnvFromRunConfiguration(final @NotNull RakeRunConfiguration runConfig,
                                                    final @NotNull JComboBox railsEnvironmentCB) {
    @NlsSafe final String railsEnv = runConfig.getEnvs().get("RAILS_ENV");
    if (railsEnv != null) {
      try {
        // The stored value is lower-cased before selection, so "Production" selects a "production"
        // item.
        railsEnvironmentCB.setSelectedItem(StringUtil.toLowerCase(railsEnv));
      }
      catch (IllegalArgumentException e) {
        railsEnvironmentCB.setSelectedItem("Default");
      }
    }
    else {
      railsEnvironmentCB.setSelectedItem("Default");
    }
  }

  public static void setTraceOptionFromRunConfiguration(final @NotNull OptionTraceConfigurationParams runConfig,
                                               final @NotNull JCheckBox enableTraceCB) {
    enableTraceCB.setSelected(runConfig.isOptionTraceEnabled());
  }

  public static void setPanelSizeRestrictions(String taskDescription, JLabel taskDescPane, JPanel contentPane) {
    final int length = taskDescription == null ? 0 : taskDescription.length();
    // Only descriptions longer than 50 characters change the layout. The preferred width becomes
    // 50 widths of 'n' plus 20 pixels, e.g. 50 × 7 + 20 = 370 for a 7-pixel 'n', and height -1.
    // Shorter descriptions leave the size untouched.
    if (length > 50) {
      final int averageCharWidth = taskDescPane.getFontMetrics(taskDescPane.getFont()).charWidth('n');
      contentPane.setPreferredSize(new Dimension(50 * averageCharWidth + 20, -1));
    }
  }
}
