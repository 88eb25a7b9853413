/*
 * Edits a table of locale and translation rows wrapped in an add/remove toolbar. Add offers a
 * popup of the locales not yet in the table, and remove is enabled only when rows are selected. A
 * default translation fills the first row added to an empty table. When removing rows empties the
 * table, the old first row's text becomes the new default. Tab and Shift+Tab commit an active cell
 * edit, or otherwise move focus out of the table.
 */
package org.jetbrains.plugins.ruby.i18n.inspection.quickfixes;

import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.TableUtil;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.ui.table.TableView;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.ListTableModel;
import com.intellij.util.ui.table.TableModelEditor;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.plugins.ruby.RBundle;

final class RubyI18nPropertyValuesEditor {
  /**
   * Translation column shared by every editor; it reads the trimmed text and writes the raw edited
   * value back into the row.
   */
  private static final @NotNull ColumnInfo TRANSLATION_COLUMN_INFO =
    new TableModelEditor.EditableColumnInfo<MyPropertyValue, String>(RBundle.message("dialog.rails.i18n.create.property.translation")) {
      @Override
      public @NotNull String valueOf(MyPropertyValue propertyValue) {
        return propertyValue.getTranslation();
      }

      @Override
      public @NotNull String getPreferredStringValue() {
        return RBundle.message("dialog.rails.i18n.create.property.translation.example");
      }

      @Override
      public void setValue(MyPropertyValue propertyValue, String value) {
        propertyValue.setTranslation(value);
      }
    };

  /**
   * Sorted copy of the given locales; it sets the popup order and the fallback order when choosing
   * a row's locale.
   */
  private final @NotNull List<String> myLocales;

  private final @NotNull TableView<MyPropertyValue> myTable;
  private final @NotNull ListTableModel<MyPropertyValue> myTableModel;
  private final @NotNull ToolbarDecorator myToolbarDecorator;
  /**
   * Text given only to a row added while the table is empty; it is reset when a removal leaves the
   * table empty.
   */
  private @NotNull String myDefaultTranslation;

  RubyI18nPropertyValuesEditor(@NotNull Collection<String> locales, @Nullable String defaultTranslation) {
    myLocales = ContainerUtil.sorted(locales);
    myDefaultTranslation = StringUtil.notNullize(defaultTranslation);

    myTableModel = new ListTableModel<>(createLocaleColumnInfo(), TRANSLATION_COLUMN_INFO);
    myTable = new TableView<>(myTableModel);
    myTable.setShowGrid(false);
    myTable.getEmptyText().setText(RBundle.message("dialog.rails.i18n.create.property.no.translations"));
    myTable.setEnableAntialiasing(true);
    myTable.setPreferredScrollableViewportSize(JBUI.size(400, 150));
    myTable.setVisibleRowCount(7);
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Tab fire even while a cell editor inside the table
    // holds focus, so the first press commits the edit and the next leaves the table.
    myTable.registerKeyboardAction(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
          if (myTable.isEditing()) {
            TableUtil.stopEditing(myTable);
          }
          else {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
          }
        }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      // Shift+Tab mirrors Tab, moving focus backwards once no cell is being edited.
      myTable.registerKeyboardAction(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
          if (myTable.isEditing()) {
            TableUtil.stopEditing(myTable);
          }
          else {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
          }
        }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK),
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    myToolbarDecorator = ToolbarDecorator.createDecorator(myTable)
      .disableUpDownActions()
      .setAddAction(button -> {
        BaseListPopupStep<String> step = new BaseListPopupStep<>(
          RBundle.message("dialog.rails.i18n.create.property.select.locale"), getAvailableLocales()
        ) {
          @Override
          public boolean isSpeedSearchEnabled() {
            return true;
          }

          @Override
          public PopupStep<?> onChosen(String selectedValue, boolean finalChoice) {
            // doFinalStep runs the row addition only after the popup has closed.
            return doFinalStep(() -> addRow(selectedValue));
          }
        };
        // Falls back to the north-east corner of the button's context component when the button
        // gives no popup point.
        var preferredPopupPoint = ObjectUtils.coalesce(
          button.getPreferredPopupPoint(),
          RelativePoint.getNorthEastOf(button.getContextComponent())
        );
        JBPopupFactory.getInstance().createListPopup(step).show(preferredPopupPoint);
      })
      .setAddActionUpdater(button -> !getAvailableLocales().isEmpty())
      .setRemoveAction(button -> {
        // The first row's translation is read before removal. For example, with rows en "Hello"
        // and de "", removing both makes "Hello" the default, so the next row added to the empty
        // table starts with "Hello".
        var currentDefaultTranslation = ObjectUtils.doIfNotNull(ContainerUtil.getFirstItem(myTableModel.getItems()), MyPropertyValue::getTranslation);
        // If nothing was removed, the default translation is left unchanged.
        if (!TableUtil.doRemoveSelectedItems(myTable, myTableModel, null)) return;
        if (myTableModel.getItems().isEmpty()) {
          myDefaultTranslation = StringUtil.notNullize(currentDefaultTranslation);
        }
      }).setRemoveActionUpdater(it -> {
        Collection<MyPropertyValue> selectedObjects = myTable.getSelectedObjects();
        return !selectedObjects.isEmpty();
      });
  }

  /**
   * Turns a locale name into a row; a null name or one not among the unused locales falls back to
   * another locale.
   */
  public void addRow(@Nullable String localeName) {
    addRow(createElement(localeName));
  }

  public @NotNull JComponent createComponent() {
    // The panel holds the table plus its toolbar; the bare table is reachable through getTable.
    return myToolbarDecorator.createPanel();
  }

  public @NotNull List<MyPropertyValue> getPropertyValues() {
    // Rows come in table order, and each translation read through getTranslation is trimmed.
    return myTableModel.getItems();
  }

  public @NotNull JComponent getTable() {
    return myTable;
  }

  private void addRow(@NotNull MyPropertyValue value) {
    // A pending cell edit is committed to its own row before the model gains a new one.
    TableUtil.stopEditing(myTable);
    myTableModel.addRow(value);
    int newIndex = myTableModel.getRowCount() - 1;
    // Selects the translation column of the new last row; the editor opens only when that
    // translation is empty, so a row seeded with the default text is not put into edit mode.
    myTable.changeSelection(newIndex, 1, false, false);
    if (value.getTranslation().isEmpty()) {
      TableUtil.editCellAt(myTable, newIndex, 1);
    }
  }

  private @NotNull MyPropertyValue createElement(@Nullable String locale) {
    // Only the first row of an empty table receives the default translation; later rows start
    // empty.
    boolean isEmpty = myTableModel.getRowCount() == 0;
    String defaultTranslation = isEmpty ? myDefaultTranslation :  "";
    List<String> availableLocales = getAvailableLocales();
    // The requested locale is used only while it is unused; next comes the first unused locale in
    // sorted order, and last the first sorted locale overall.
    if (availableLocales.contains(locale)) {
      assert locale != null;
      return new MyPropertyValue(locale, defaultTranslation);
    }
    else if (!availableLocales.isEmpty()) {
      return new MyPropertyValue(availableLocales.get(0), defaultTranslation);
    }
    return new MyPropertyValue(myLocales.get(0), defaultTranslation);
  }

  private @NotNull List<String> getAddedLocales() {
    return ContainerUtil.map(myTableModel.getItems(), MyPropertyValue::getLocale);
  }

  private @NotNull @Unmodifiable List<String> getAvailableLocales() {
    List<String> addedLocales = getAddedLocales();
    // For locales [de, en, fr] with a row for en, the result is [de, fr].
    return ContainerUtil.filter(myLocales, locale -> !addedLocales.contains(locale));
  }

  private static @NotNull ColumnInfo createLocaleColumnInfo() {
    return new ColumnInfo<MyPropertyValue, String>(RBundle.message("dialog.rails.i18n.create.property.locale")) {
      @Override
      public @NotNull String valueOf(MyPropertyValue propertyValue) {
        return propertyValue.getLocale();
      }

      @Override
      public @NotNull String getPreferredStringValue() {
        return RBundle.message("dialog.rails.i18n.create.property.locale.example");
      }

      @Override
      public int getAdditionalWidth() {
        // Adds 60 pixels to the width computed from the locale example string.
        return 60;
      }
    };
  }

  /**
   * A single table row: the locale is fixed at creation, and the translation changes only through
   * the translation column's setValue.
   */
  static final class MyPropertyValue {
    private final @NotNull String myLocale;
    private @NotNull String myTranslation;

    private MyPropertyValue(@NotNull String locale, @NotNull String translation) {
      myLocale = locale;
      myTranslation = translation;
    }

    public @NotNull String getLocale() {
      return myLocale;
    }

    public @NotNull String getTranslation() {
      // Stored text is kept raw and trimmed on read, so "  Hi " is stored but read as "Hi".
      return myTranslation.trim();
    }

    private void setTranslation(@NotNull String value) {
      myTranslation = value;
    }
  }
}
