/*
 * Sets up a Rails app template combo box with a browse button: the box is editable, browsing picks
 * a single Ruby file, and any new selection not already in the model is inserted at the top. The
 * model is seeded from RailsApplicationSettings.wizardRailsFacetTemplates, and
 * saveTemplateSettings writes it back with the selected item first, skipping duplicates, null and
 * the localized not-supported message. updateComboModel casts the model to MutableComboBoxModel,
 * which holds for the DefaultComboBoxModel that customizeTemplateSelector installs.
 */
package org.jetbrains.plugins.ruby.rails.facet.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.util.Comparing;
import com.intellij.ui.ComboboxWithBrowseButton;
import com.intellij.util.ArrayUtilRt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.MutableComboBoxModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.facet.RailsApplicationSettings;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;

public final class RailsUIUtil {
  private RailsUIUtil() {
  }

  public static void customizeTemplateSelector(final ComboboxWithBrowseButton template) {
    template.getComboBox().setEditable(true);
    FileChooserDescriptor chooserDescriptor = FileChooserDescriptorFactory.createSingleFileDescriptor(RubyFileType.RUBY)
      .withTitle(RBundle.message("module.rails.generate.app.template.select"))
      .withDescription(RBundle.message("module.rails.generate.app.template.description"));
    // Browsing starts from the current selection, or from empty text when nothing is selected, and
    // a chosen file's path becomes the selection and is added to the model.
    template.addBrowseFolderListener(null, chooserDescriptor, new TextComponentAccessor<JComboBox>() {
      public String getText(final JComboBox component) {
        final String result = (String) component.getSelectedItem();
        return (result != null ? result : "");
      }

      public void setText(final JComboBox component,
                          @NotNull final String text) {
        component.setSelectedItem(text);
        updateComboModel(component);
      }
    });
    final JComboBox combo = template.getComboBox();
    // Confirming a typed path fires an action event, so hand-entered paths join the list too;
    // reselecting an existing entry leaves the model unchanged.
    combo.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        updateComboModel(combo);
      }
    });
    setUpTemplatesFromSavedSettings(template);
  }

  private static void setUpTemplatesFromSavedSettings(final ComboboxWithBrowseButton template) {
    final String[] templates = RailsApplicationSettings.getInstance().wizardRailsFacetTemplates;
    // Replaces whatever model the combo had; the selection falls back to the empty string when no
    // templates were saved.
    template.getComboBox().setModel(new DefaultComboBoxModel<>(templates));
    template.getComboBox().setSelectedItem(templates.length > 0 ? templates[0] : "");
  }

  /**
   * Inserts the selection at index 0 unless it is null, the not-supported message, or already
   * present; e.g. selecting /t.rb with model [a.rb] gives [/t.rb, a.rb].
   */
  private static void updateComboModel(final JComboBox combo) {
    final MutableComboBoxModel model = (MutableComboBoxModel) combo.getModel();
    final String value = (String) combo.getSelectedItem();
    if (value != null) {
      for (int i = 0; i < model.getSize(); i++) {
        if (value.equals(model.getElementAt(i))) {
          return;
        }
      }
    }
    if (isValidTemplateItem(value)) {
      model.insertElementAt(value, 0);
    }
  }

  private static boolean isValidTemplateItem(final String element) {
    return element != null && !isNotSupportedTemplateString(element);
  }

  public static boolean isNotSupportedTemplateString(final String currentText) {
    return Comparing.strEqual(RBundle.message("module.rails.generate.app.template.not.supported"), currentText);
  }

  public static void saveTemplateSettings(ComboboxWithBrowseButton template) {
    final JComboBox comboBox = template.getComboBox();
    final RailsApplicationSettings settings = RailsApplicationSettings.getInstance();
    final ComboBoxModel model = comboBox.getModel();
    final Collection<String> templates = new ArrayList<>();
    String element = (String) comboBox.getSelectedItem();
    // The selected item goes in first, so it becomes templates[0] and is preselected next time by
    // setUpTemplatesFromSavedSettings.
    if (isValidTemplateItem(element)) templates.add(element);

    for (int i = 0; i < model.getSize(); i++) {
      element = (String) model.getElementAt(i);
      if (isValidTemplateItem(element) && !templates.contains(element)) templates.add(element);
    }
    settings.wizardRailsFacetTemplates = ArrayUtilRt.toStringArray(templates);
  }
}
