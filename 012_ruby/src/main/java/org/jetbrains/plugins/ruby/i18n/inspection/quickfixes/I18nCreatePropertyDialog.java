package org.jetbrains.plugins.ruby.i18n.inspection.quickfixes;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.i18n.dictionary.I18nDictionary;
import org.jetbrains.plugins.ruby.i18n.locales.LocaleEntry;

/**
 * Asks for the key of a new i18n property, its translation for each chosen locale and, for a string with
 * substitutions, the names of its variables; hands back what was entered. Locales are shown by their presentation
 * (see {@link #createPresentationToLocaleEntries}); a key some chosen locale already defines is refused.
 */
public final class I18nCreatePropertyDialog extends DialogWrapper {
  private final I18nDictionary myDictionary;
  private final Map<String, LocaleEntry> myPresentationToLocale;
  private final JComboBox<String> myKeyField;
  private final @Nullable JTextField myVariablesField;
  private final RubyI18nPropertyValuesEditor myValuesEditor;

  public I18nCreatePropertyDialog(@NotNull Project project, @NotNull I18nDictionary dictionary,
                                  @NotNull Map<String, LocaleEntry> presentationToLocale, @NotNull List<String> suggestedKeys,
                                  @Nullable String initialValue, @Nullable List<String> substitutionNames) {
    super(project);
    myDictionary = dictionary;
    myPresentationToLocale = presentationToLocale;
    List<String> keys = new ArrayList<>(suggestedKeys);
    // A key is derived from the value only when none was suggested. With no suggestions and no
    // value, the combo box starts empty.
    if (keys.isEmpty() && initialValue != null) keys.add(getSuggestedKey(initialValue));
    // Being editable lets a key be typed that is not in the list.
    myKeyField = new JComboBox<>(keys.toArray(String[]::new));
    myKeyField.setEditable(true);
    // With no substitution names there is no variables field, and getVariables returns an empty
    // list.
    myVariablesField = substitutionNames == null ? null : new JTextField(String.join(", ", substitutionNames));
    myValuesEditor = new RubyI18nPropertyValuesEditor(presentationToLocale.keySet(), initialValue);
    myValuesEditor.addRow(null);
    setTitle(RBundle.message("dialog.rails.i18n.create.property.title"));
    // init() calls createCenterPanel, so every field it uses is set before this point.
    init();
  }

  /** Each locale entry by its presentation: the locale's name and the file it is kept in. */
  public static @NotNull Map<String, LocaleEntry> createPresentationToLocaleEntries(@NotNull Collection<? extends LocaleEntry> entries) {
    Map<String, LocaleEntry> result = new LinkedHashMap<>();
    // The map keeps the input order. Two entries with the same name and path share a key, and the
    // later one replaces the earlier.
    for (LocaleEntry entry : entries) result.put(entry.getPresentableName() + " (" + entry.getRelativeFilePath() + ")", entry);
    return result;
  }

  /** A key made of the value's words: lower case, joined by underscores ("Hello, World!" gives "hello_world"). */
  public static @NotNull String getSuggestedKey(@NotNull String value) {
    // The value "  Hello, World!" becomes "hello_world_" after the replace and "hello_world" after
    // the trim. Non-ASCII letters turn into underscores, so "Größe" gives "gr_e". A value with no
    // ASCII letters or digits gives "".
    return StringUtil.trim(value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_"), ch -> ch != '_');
  }

  public @NotNull String getPropertyKey() {
    // The editor's item holds text that was typed but not yet committed, which the selected item
    // would miss. A null item counts as "".
    return StringUtil.notNullize((String)myKeyField.getEditor().getItem()).trim();
  }

  /** The translation of each chosen locale, by the locale's presentation. */
  public @NotNull Map<String, String> getLocaleTranslations() {
    Map<String, String> result = new LinkedHashMap<>();
    for (RubyI18nPropertyValuesEditor.MyPropertyValue value : myValuesEditor.getPropertyValues()) {
      // A presentation that appears twice keeps its last translation.
      result.put(value.getLocale(), value.getTranslation());
    }
    return result;
  }

  /** The variable names entered, in order. */
  public @NotNull List<String> getVariables() {
    // Each comma-separated piece is trimmed, so "a, b" gives ["a", "b"].
    return myVariablesField == null ? List.of() : StringUtil.split(myVariablesField.getText(), ",").stream().map(String::trim).toList();
  }

  @Override
  protected @Nullable ValidationInfo doValidate() {
    String key = getPropertyKey();
    // An empty key is refused before the dictionary is asked.
    if (key.isEmpty()) return new ValidationInfo(RBundle.message("dialog.rails.i18n.create.property.key.empty"), myKeyField);
    Collection<String> definingLocales = myDictionary.getLocalesByKey(key);
    for (String presentation : getLocaleTranslations().keySet()) {
      // Each presentation comes from the map's key set, which is also what the values editor was
      // given, so get() finds an entry.
      if (definingLocales.contains(myPresentationToLocale.get(presentation).getLocale())) {
        return new ValidationInfo(RBundle.message("dialog.rails.i18n.create.property.key.exists", key, presentation), myKeyField);
      }
    }
    return null;
  }

  @Override
  protected JComponent createCenterPanel() {
    // Zero rows with two columns puts each label beside its field, with as many rows as needed.
    JPanel fields = new JPanel(new GridLayout(0, 2));
    fields.add(new JLabel(RBundle.message("dialog.rails.i18n.create.property.key")));
    fields.add(myKeyField);
    if (myVariablesField != null) {
      fields.add(new JLabel(RBundle.message("dialog.rails.i18n.create.property.variables")));
      fields.add(myVariablesField);
    }
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(fields, BorderLayout.NORTH);
    panel.add(myValuesEditor.createComponent(), BorderLayout.CENTER);
    return panel;
  }
}
