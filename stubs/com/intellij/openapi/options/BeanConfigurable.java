// Stand-in for the host platform: settings made of check boxes, each bound to a property of a bean.
package com.intellij.openapi.options;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class BeanConfigurable<T> implements UnnamedConfigurable {
  private final T myInstance;
  private final String myTitle;
  private final List<CheckBoxField> myFields = new ArrayList<>();

  protected BeanConfigurable(T beanInstance) {
    this(beanInstance, null);
  }

  protected BeanConfigurable(T beanInstance, String title) {
    myInstance = beanInstance;
    myTitle = title;
  }

  public T getInstance() {
    return myInstance;
  }

  public String getTitle() {
    return myTitle;
  }

  protected void checkBox(String title, Supplier<Boolean> getter, Consumer<Boolean> setter) {
    myFields.add(new CheckBoxField(new JCheckBox(title), getter, setter));
  }

  @Override
  public JComponent createComponent() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    for (CheckBoxField field : myFields) {
      panel.add(field.checkBox());
    }
    reset();
    return panel;
  }

  @Override
  public boolean isModified() {
    for (CheckBoxField field : myFields) {
      if (field.checkBox().isSelected() != field.getter().get()) return true;
    }
    return false;
  }

  @Override
  public void apply() {
    for (CheckBoxField field : myFields) {
      field.setter().accept(field.checkBox().isSelected());
    }
  }

  @Override
  public void reset() {
    for (CheckBoxField field : myFields) {
      field.checkBox().setSelected(field.getter().get());
    }
  }

  private record CheckBoxField(JCheckBox checkBox, Supplier<Boolean> getter, Consumer<Boolean> setter) {
  }
}
