/*
 * Shows the Rails gem versions installed for the selected Ruby SDK, newest first and at or above
 * an optional minimum, and lets the user pick one or choose a version that is not installed. The
 * model is rebuilt whenever the SDK or minimum-version property changes, and each selection is
 * written back to the Rails version property. A plus label opens a dialog listing versions from
 * the full gem list that are not installed. An information icon appears when the selection is not
 * among the installed versions. The installed list from the last rebuild is shared by the icon
 * check and the dialog filter.
 */
package org.jetbrains.plugins.ruby.rails.facet.ui.wizard.ui;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.observable.properties.ObservableMutableProperty;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.ComboBoxCompositeEditor;
import com.intellij.ui.ComboboxSpeedSearch;
import com.intellij.ui.JBColor;
import com.intellij.ui.PopupMenuListenerAdapter;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.VersionComparatorUtil;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import icons.RubyIcons;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.event.PopupMenuEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.gem.GemCompatibilityUtil;
import org.jetbrains.plugins.ruby.rails.RailsUtil;

public class RailsVersionComboBox extends ComboBox<String> {
  /**
   * Reverses the version comparison so newer versions sort first, e.g. "7.1.0" comes before
   * "6.1.4".
   */
  private static final Comparator<String> COMPARATOR = Collections.reverseOrder(VersionComparatorUtil::compare);
  private final @NotNull ObservableMutableProperty<@Nullable Sdk> mySdkProperty;
  private final @NotNull ObservableMutableProperty<@Nullable String> myMinRailsVersionProperty;
  /**
   * Holds the full Rails gem list once it has been loaded for the dialog, so later dialog openings
   * reuse it instead of loading it again.
   */
  private final @NotNull RailsUtil.AllVersionsGemCache myRailsVersionsCache = new RailsUtil.AllVersionsGemCache();
  /**
   * Installed versions already filtered by the minimum; empty until the constructor builds the
   * first model.
   */
  private @NotNull List<String> myInstalledRailsVersion = Collections.emptyList();
  /**
   * Created during field initialization, before the constructor body runs, so it already exists
   * when the composite editor is built.
   */
  private final @NotNull JLabel myNewRailsVersionIcon = createNewRailsVersionIcon();

  public RailsVersionComboBox(@NotNull ObservableMutableProperty<@Nullable Sdk> sdkProperty,
                              @NotNull ObservableMutableProperty<@Nullable String> railsVersionProperty,
                              @NotNull ObservableMutableProperty<@Nullable String> minRailsVersionProperty) {
    super();
    mySdkProperty = sdkProperty;
    myMinRailsVersionProperty = minRailsVersionProperty;
    // The first model is built before the action and model listeners are added, so building it
    // does not write to the Rails version property.
    initRailsVersionsModel();
    sdkProperty.afterChange(sdk -> {
      refreshRailsVersionsAfterSdkChanged();
      return null;
    });
    minRailsVersionProperty.afterChange(minVersion -> {
      refreshRailsVersionsAfterConstraintsChanged();
      return null;
    });
    JBLabel selectedRailsVersionLabel = new JBLabel();
    selectedRailsVersionLabel.setPreferredSize(new Dimension(0, 0));
    selectedRailsVersionLabel.setBackground(UIUtil.getListBackground());
    selectedRailsVersionLabel.setForeground(UIUtil.getListForeground());
    ComboBoxCompositeEditor<String, JLabel> editor =
      new ComboBoxCompositeEditor<>(selectedRailsVersionLabel, myNewRailsVersionIcon, createAddRailsVersionLabel());
    // A null selection shows a red "no version chosen" prompt; any other value shows the version
    // in the normal list colour.
    editor.onSetItem((railsVersion, label) -> {
      if (railsVersion == null) {
        label.setIcon(RubyIcons.Rails.Rails);
        label.setText(RBundle.message("rails.renderer.no.version.chosen"));
        label.setForeground(JBColor.RED);
      }
      else {
        label.setIcon(RubyIcons.Rails.Rails);
        label.setText(railsVersion);
        label.setForeground(UIUtil.getListForeground());
      }
    });
    addPopupMenuListener(new PopupMenuListenerAdapter() {
      @Override
      public void popupMenuWillBecomeVisible(@NotNull PopupMenuEvent e) {
        requestFocusInWindow();
      }
    });
    // Editable mode makes the composite editor, with both icons, display the selected value; it
    // also lets setSelectedItem accept a version that is not in the model.
    setEditable(true);
    setEditor(editor);
    setRenderer(SimpleListCellRenderer.create((label, value, index) -> {
      label.setText(value);
      label.setIcon(RubyIcons.Rails.Rails);
    }));
    // Speed search matches on the version string itself.
    ComboboxSpeedSearch.installSpeedSearch(this, item -> item);
    // Runs on each selection and pushes the value to the property, keeping the not-installed icon
    // in step.
    addActionListener(event -> {
      railsVersionProperty.set(getItem());
      updateRailsVersionIcon();
    });
    // setModel reports a "model" property change, so rebuilding the model also publishes the
    // selection it carries.
    addPropertyChangeListener(event -> {
      if (event.getPropertyName().equals("model")) {
        railsVersionProperty.set(getItem());
      }
    });
    // With no installed Rails the model is empty, the selection stays null and the editor shows
    // the red prompt.
    if (getModel().getSize() != 0) setSelectedIndex(0);
  }

  /**
   * Selects the newest installed version, or null when none is installed.
   */
  public void initRailsVersionsModel() {
    List<String> newRailsVersions = computeRailsVersion(mySdkProperty.get());
    myInstalledRailsVersion = newRailsVersions;
    String newSelectedItem = ContainerUtil.getFirstItem(newRailsVersions);
    setModel(createModel(newRailsVersions, newSelectedItem));
    updateRailsVersionIcon();
  }

  /**
   * Keeps the current selection even if the new SDK lacks it; the icon then marks it as not
   * installed. Only a null selection falls back to the newest version.
   */
  public void refreshRailsVersionsAfterSdkChanged() {
    List<String> newRailsVersions = computeRailsVersion(mySdkProperty.get());
    myInstalledRailsVersion = newRailsVersions;
    String newSelectedVersion = (String)getSelectedItem();
    if (newSelectedVersion == null) newSelectedVersion = ContainerUtil.getFirstItem(newRailsVersions);
    setModel(createModel(newRailsVersions, newSelectedVersion));
    updateRailsVersionIcon();
  }

  /**
   * The selection is kept unless it is missing from the new list and below the minimum. With
   * minimum "7.0", a selected "6.1" that is not listed resets to the newest version, while a
   * selected "7.1" that is not listed is kept.
   */
  public void refreshRailsVersionsAfterConstraintsChanged() {
    List<String> newRailsVersions = computeRailsVersion(mySdkProperty.get());
    myInstalledRailsVersion = newRailsVersions;
    String selectedItem = (String)getSelectedItem();
    if (selectedItem == null) {
      setModel(createModel(newRailsVersions, ContainerUtil.getFirstItem(newRailsVersions)));
      updateRailsVersionIcon();
      return;
    }
    if (!newRailsVersions.contains(selectedItem) && VersionComparatorUtil.compare(selectedItem, myMinRailsVersionProperty.get()) < 0) {
      setModel(createModel(newRailsVersions, ContainerUtil.getFirstItem(newRailsVersions)));
      updateRailsVersionIcon();
      return;
    }
    setModel(createModel(newRailsVersions, selectedItem));
    updateRailsVersionIcon();
  }

  /**
   * The icon shows only for a non-null version outside the installed list, such as one chosen in
   * the dialog.
   */
  private void updateRailsVersionIcon() {
    String selectedItem = (String)getSelectedItem();
    myNewRailsVersionIcon.setVisible(!myInstalledRailsVersion.contains(selectedItem) && selectedItem != null);
  }

  private @NotNull JLabel createAddRailsVersionLabel() {
    JLabel label = new JLabel(AllIcons.General.Add);
    label.setToolTipText(RBundle.message("rails.application.generator.install.rails.gem"));
    label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    label.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(final @NotNull MouseEvent event) {
        // Null means there is no SDK, the gem list could not be loaded, or the dialog was
        // cancelled; the selection is then left as it is.
        final String newInstalledRailsVersion = selectNewRailsGemVersion();
        if (newInstalledRailsVersion != null) {
          setSelectedItem(newInstalledRailsVersion);
        }
      }
    });
    return label;
  }

  private @Nullable @NlsSafe String selectNewRailsGemVersion() {
    Sdk sdk = mySdkProperty.get();
    if (sdk == null) return null;
    final List<String> versions;
    final GemInfo gemInfo;
    // The cache is used only when both parts are present; otherwise the list is loaded, and a null
    // result returns before anything is cached.
    if (myRailsVersionsCache.getGemInfo() != null && myRailsVersionsCache.getGemVersions() != null) {
      gemInfo = myRailsVersionsCache.getGemInfo();
      versions = myRailsVersionsCache.getGemVersions();
    }
    else {
      Set<GemInfo> gemsInfos = RailsUtil.loadGemsList(null, "rails", sdk);
      if (gemsInfos == null) return null;
      versions = ContainerUtil.map(gemsInfos, GemInfo::getVersion);
      gemInfo = gemsInfos.iterator().next();
    }
    if (myRailsVersionsCache.getGemInfo() == null || myRailsVersionsCache.getGemVersions() == null) {
      myRailsVersionsCache.setGemInfo(gemInfo);
      myRailsVersionsCache.setGemVersions(versions);
    }
    // Drops installed versions, then versions above the top compatible one, then versions below
    // the minimum. With versions 7.1, 7.0 and 6.1, 7.0 installed, top 7.0 and minimum 6.0, the
    // dialog lists only 6.1.
    List<String> filteredVersions = ContainerUtil.filter(versions, version -> !myInstalledRailsVersion.contains(version));
    String maxVersion = GemCompatibilityUtil.getTopCompatibleVersion(sdk, "rails");
    if (maxVersion != null) {
      filteredVersions = ContainerUtil.filter(filteredVersions, version -> VersionComparatorUtil.compare(version, maxVersion) <= 0);
    }
    if (myMinRailsVersionProperty.get() != null) {
      filteredVersions = ContainerUtil.filter(filteredVersions, version -> VersionComparatorUtil.compare(version, myMinRailsVersionProperty.get()) >= 0);
    }
    // A null parent is passed; the chosen version is returned only when the dialog is closed with
    // OK.
    final SelectNewRailsVersionDialog dialog = new SelectNewRailsVersionDialog(null, filteredVersions);
    if (dialog.showAndGet()) {
      return dialog.getVersion();
    }
    return null;
  }


  private @NotNull
  @Unmodifiable List<String> computeRailsVersion(@Nullable Sdk sdk) {
    // Outside unit-test mode the lookup runs under a synchronous, cancellable modal progress; in
    // tests it runs directly on the calling thread.
    final ThrowableComputable<List<String>, RuntimeException> throwableComputable = () -> getRailsGems(sdk);
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      return throwableComputable.compute();
    }
    return ProgressManager.getInstance()
      .runProcessWithProgressSynchronously(throwableComputable,
                                           RBundle.message("rails.facet.wizard.tab.rails.project.rails.version.title"),
                                           true, null);
  }

  /**
   * Duplicate versions are collapsed and the rest sorted newest first before the minimum filter.
   * With gems 6.1, 7.0 and 7.0 and minimum 6.5, the result is [7.0].
   */
  private @NotNull @Unmodifiable List<String> getRailsGems(@Nullable Sdk sdk) {
    List<GemInfo> railsGems = GemManager.getInstance().getAllGems(sdk, "rails");
    List<String> railsVersion =
      railsGems.stream().map(GemInfo::getVersion).distinct().sorted(COMPARATOR).collect(Collectors.toList());
    if (myMinRailsVersionProperty.get() == null) return railsVersion;
    return ContainerUtil.filter(railsVersion, name -> VersionComparatorUtil.compare(name,
                                                                                    myMinRailsVersionProperty.get()) >= 0);
  }

  private static @NotNull CollectionComboBoxModel<String> createModel(@NotNull @Unmodifiable List<String> railsVersions,
                                                                      @Nullable String selectedItem) {
    // The list is copied so the model gets its own mutable list instead of the unmodifiable input.
    return new CollectionComboBoxModel<>(new ArrayList<>(railsVersions), selectedItem);
  }

  private static @NotNull JLabel createNewRailsVersionIcon() {
    JLabel label = new JLabel(AllIcons.General.Information);
    // Adds 5-pixel horizontal padding so the icon does not touch the version text or the plus
    // label.
    label.setBorder(JBUI.Borders.empty(0, 5));
    label.setToolTipText(RBundle.message("rails.wizard.project.rails.version.tooltip"));
    return label;
  }
}
