// Stand-in for the host platform: typing over a combo box selects the first item whose text matches.
package com.intellij.ui;

import javax.swing.JComboBox;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.function.Function;

public class ComboboxSpeedSearch {
  private final JComboBox<?> comboBox;
  private final Function<Object, String> toString;
  private SpeedSearchComparator comparator = new SpeedSearchComparator(true);
  private final StringBuilder typed = new StringBuilder();

  @SuppressWarnings("unchecked")
  public ComboboxSpeedSearch(JComboBox<?> comboBox, Function<?, String> toString) {
    this.comboBox = comboBox;
    this.toString = (Function<Object, String>)toString;
  }

  /** Makes typing over the combo box select the first item whose text (from [textGetter]) matches. */
  public static <T> void installSpeedSearch(JComboBox<T> comboBox, Function<? super T, String> textGetter) {
    new ComboboxSpeedSearch(comboBox, textGetter).setupListeners();
  }

  /** Starts listening to the keys typed over the combo box. */
  public void setupListeners() {
    comboBox.addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {
        if (Character.isISOControl(e.getKeyChar())) {
          typed.setLength(0);
          return;
        }
        typed.append(e.getKeyChar());
        selectMatch(typed.toString());
      }
    });
  }

  protected String getElementText(Object element) {
    return toString != null ? toString.apply(element) : String.valueOf(element);
  }

  public void setComparator(SpeedSearchComparator comparator) {
    this.comparator = comparator;
  }

  private void selectMatch(String pattern) {
    for (int i = 0; i < comboBox.getItemCount(); i++) {
      if (comparator.matchingFragments(pattern, getElementText(comboBox.getItemAt(i)))) {
        comboBox.setSelectedIndex(i);
        return;
      }
    }
  }
}
