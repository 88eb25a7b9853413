/*
 * Provides an editable Swing combo box for choosing a Ruby SDK, whose editor shows the chosen
 * SDK's icon and text beside optional Bundler status widgets and an add button. The SDK list comes
 * from a supplier that is read at construction and again on each refresh, and the model is rebuilt
 * through a shared helper that is given the current selection. Each action event stores the chosen
 * SDK's name in application-level properties and pushes the SDK into an optional observable
 * property. Construction ends by preselecting the stored SDK or the first entry, and the add
 * button creates and registers a new SDK, reloads the list and then selects it.
 */
package org.jetbrains.plugins.ruby.wizard.ui;

import com.intellij.icons.AllIcons;
import com.intellij.ide.DataManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.observable.properties.ObservableMutableProperty;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.projectRoots.impl.SdkConfigurationUtil;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.ComboBoxCompositeEditor;
import com.intellij.ui.ComboboxSpeedSearch;
import com.intellij.ui.JBColor;
import com.intellij.ui.PopupMenuListenerAdapter;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.PopupMenuEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.ui.RubySdkGemsConfigurableBase;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.ui.RubySdkRenderer;
import org.jetbrains.plugins.ruby.utils.RubyUIUtil;

public final class RubySdkComboBox extends ComboBox<Sdk> {

  /**
   * Key for the persisted name of the last chosen SDK; the action listener writes it and
   * preselectSdk reads it.
   */
  private static final String SELECTED_RUBY_SDK_PROPERTY = "sdk.selected.RUBY_MODULE";

  /**
   * This label and the icon below are either both set or both null, depending on showBundlerInfo;
   * createComponents and refreshBundlerVersion check both before using them.
   */
  private final @Nullable JLabel myBundlerVersionLabel;
  private final @Nullable JLabel myBundlerVersionIcon;
  /**
   * Called again by refreshSdks, so the list may differ between calls.
   */
  private final @NotNull Supplier<? extends List<Sdk>> mySdksSupplier;

  public RubySdkComboBox(@NotNull Supplier<? extends List<Sdk>> sdksSupplier, boolean showBundlerInfo) {
    this(sdksSupplier, null, showBundlerInfo);
  }

  public RubySdkComboBox(@NotNull Supplier<? extends List<Sdk>> sdksSupplier,
                         @Nullable ObservableMutableProperty<@Nullable Sdk> sdkProperty,
                         boolean showBundlerInfo) {
    // The model is built from a first supplier call with no selection; preselectSdk later calls
    // the supplier a second time.
    super(createModel(sdksSupplier.get(), null));
    // These fields must be assigned before createComponents runs at the editor's construction,
    // which adds them only when both are non-null.
    myBundlerVersionLabel = showBundlerInfo ? createBundlerVersionLabel() : null;
    myBundlerVersionIcon = showBundlerInfo ? createBundlerVersionIcon() : null;
    mySdksSupplier = sdksSupplier;

    var selectedSdkLabel = new JBLabel();
    selectedSdkLabel.setPreferredSize(new Dimension(0, 0));
    selectedSdkLabel.setBackground(UIUtil.getListBackground());
    selectedSdkLabel.setForeground(UIUtil.getListForeground());

    ComboBoxCompositeEditor<Sdk, JLabel> editor = new ComboBoxCompositeEditor<>(selectedSdkLabel, createComponents());
    // A null item shows the Ruby SDK type icon with red "no SDK" text; an SDK rejected by
    // RubySdkUtil.isSDKValid also gets red text.
    editor.onSetItem((sdk, label) -> {
      if (sdk == null) {
        label.setIcon(RubySdkType.getInstance().getIcon());
        label.setText(RBundle.message("sdk.renderer.no.sdk.chosen"));
        label.setForeground(JBColor.RED);
      } else {
        label.setIcon(((SdkType)sdk.getSdkType()).getIcon());
        label.setText(RubySdkRenderer.getSdkText(sdk, true, true));
        label.setForeground(RubySdkUtil.isSDKValid(sdk) ? UIUtil.getListForeground() : JBColor.RED);
      }
    });

    addPopupMenuListener(new PopupMenuListenerAdapter() {
      @Override
      public void popupMenuWillBecomeVisible(@NotNull PopupMenuEvent e) {
        // Pulls keyboard focus to the combo box each time its popup opens.
        RubySdkComboBox.this.requestFocusInWindow();
      }
    });

    // Editable mode makes Swing show the composite editor in the closed box, while the popup list
    // still uses RubySdkRenderer.
    setEditable(true);
    setEditor(editor);
    setRenderer(new RubySdkRenderer(true, true));
    // Typed text is matched against the same text RubySdkRenderer shows for each SDK.
    ComboboxSpeedSearch.installSpeedSearch(this, RubySdkRenderer::getSdkText);
    addActionListener(e -> {
      PropertiesComponent stateComponent = PropertiesComponent.getInstance();
      Sdk currentSdk = getItem();
      // A null selection is not saved, so the previously stored name stays, but sdkProperty still
      // receives null.
      if (currentSdk != null) {
        stateComponent.setValue(SELECTED_RUBY_SDK_PROPERTY, currentSdk.getName());
      }

      if (sdkProperty != null) {
        sdkProperty.set(currentSdk);
      }
    });

    // Runs after the action listener is attached, so a selection made here that fires an action
    // event is stored and pushed to sdkProperty.
    preselectSdk(sdksSupplier.get());
  }

  private void preselectSdk(@NotNull List<Sdk> sdks) {
    PropertiesComponent stateComponent = PropertiesComponent.getInstance();
    String lastSelectedSdkName = stateComponent.getValue(SELECTED_RUBY_SDK_PROPERTY);
    // Matching is by name; when no name was stored, lastSelectedSdkName is null and equals is
    // false for every SDK, so nothing matches.
    Sdk lastSelectedSdk = ContainerUtil.find(sdks, sdk -> sdk.getName().equals(lastSelectedSdkName));

    if (lastSelectedSdk != null) {
      setItem(lastSelectedSdk);
    } else if (getModel().getSize() != 0) {
      setSelectedIndex(0);
    }
  }

  public void refreshBundlerVersion(@Nullable Sdk sdk) {
    // Does nothing unless the box was built with showBundlerInfo true.
    if (myBundlerVersionLabel == null || myBundlerVersionIcon == null) return;
    GemInfo bundler = BundlerUtil.getBundlerGem(sdk, null, false);
    if (bundler != null) {
      myBundlerVersionLabel.setText(RBundle.message("ruby.project.wizard.tab.bundler.version", bundler.getVersion()));
    }
    // Exactly one of the two is shown: the version text when a Bundler gem is found, otherwise the
    // info icon; a hidden label keeps its old text.
    myBundlerVersionLabel.setVisible(bundler != null);
    myBundlerVersionIcon.setVisible(bundler == null);
  }

  public void refreshSdks() {
    // The current selection is passed so the rebuilt model can keep it.
    setModel(createModel(mySdksSupplier.get(), (Sdk)getSelectedItem()));
  }

  private JComponent @NotNull [] createComponents() {
    List<JComponent> components = new ArrayList<>();
    // Bundler label and icon come first; the add button is always the last component.
    if (myBundlerVersionLabel != null && myBundlerVersionIcon != null) {
      components.add(myBundlerVersionLabel);
      components.add(myBundlerVersionIcon);
    }
    components.add(createAddSdkLabel());
    return components.toArray(new JComponent[0]);
  }

  private @NotNull JLabel createAddSdkLabel() {
    JLabel label = new JLabel(AllIcons.General.Add);
    label.setToolTipText(RBundle.message("ruby.project.wizard.tab.sdk.add"));
    label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    label.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseEntered(@NotNull MouseEvent event) {
        label.setIcon(AllIcons.General.Add);
      }

      @Override
      public void mouseExited(@NotNull MouseEvent event) {
        label.setIcon(AllIcons.General.Add);
      }

      @Override
      public void mouseClicked(@NotNull MouseEvent event) {
        // The project comes from the data context of this combo box and may be null.
        Project project = CommonDataKeys.PROJECT.getData(DataManager.getInstance().getDataContext(RubySdkComboBox.this));
        SdkConfigurationUtil.createSdk(
          project,
          ProjectJdkTable.getInstance().getAllJdks(),
          sdk -> {
            // A null result means no SDK was created, so nothing changes.
            if (sdk == null) {
              return;
            }
            // The SDK is registered before the list is reloaded, and selecting it is deferred with
            // invokeLater so it happens after the current event is handled.
            SdkConfigurationUtil.addSdk(sdk);
            refreshSdks();
            ApplicationManager.getApplication().invokeLater(() -> {
              RubySdkComboBox.this.setSelectedItem(sdk);
            });
          },
          RubySdkGemsConfigurableBase.getAllRubySdkTypes());
      }
    });
    return label;
  }

  private static @NotNull JLabel createBundlerVersionLabel() {
    JLabel label = new JLabel();
    label.setBorder(JBUI.Borders.empty(0, 5));
    label.setForeground(UIUtil.getContextHelpForeground());
    label.setFont(UIUtil.getLabelFont(UIUtil.FontSize.SMALL));
    // Stays hidden until refreshBundlerVersion finds a Bundler gem.
    label.setVisible(false);
    return label;
  }

  private static @NotNull JLabel createBundlerVersionIcon() {
    // Unlike the version label, this icon starts visible, so it shows until the first refresh
    // finds Bundler.
    JLabel label = new JLabel(AllIcons.General.Information);
    label.setBorder(JBUI.Borders.empty(0, 5));
    label.setToolTipText(RBundle.message("ruby.project.wizard.tab.bundler.version.tooltip"));
    return label;
  }

  private static @NotNull CollectionComboBoxModel<Sdk> createModel(@NotNull List<Sdk> sdks, @Nullable Sdk selectedItem) {
    return RubyUIUtil.createSdkComboBoxModel(sdks, selectedItem);
  }
}
