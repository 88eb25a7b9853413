// Stand-in for the host platform: an inspection as it stands in an inspection profile.
package com.intellij.codeInspection;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptionController;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.lang.LanguageExtension;
import com.intellij.psi.PsiElement;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.jdom.Element;

public abstract class InspectionProfileEntry {
  /** The class name without its "Inspection" suffix. */
  public String getShortName() {
    return getShortName(getClass().getSimpleName());
  }

  public static String getShortName(String className) {
    return className.endsWith("Inspection") ? className.substring(0, className.length() - "Inspection".length()) : className;
  }

  private static final LanguageExtension<InspectionSuppressor> SUPPRESSORS = new LanguageExtension<>("com.intellij.lang.inspectionSuppressor");

  /** Whether the suppressor registered for the element's language suppresses this inspection there. */
  public boolean isSuppressedFor(PsiElement element) {
    // Only the one suppressor found for the language is asked here, while the platform asks every
    // suppressor registered for it.
    InspectionSuppressor suppressor = SUPPRESSORS.forLanguage(element.getLanguage());
    return suppressor != null && suppressor.isSuppressedFor(element, getShortName());
  }

  public String getDisplayName() {
    return getShortName();
  }

  public String getGroupDisplayName() {
    return "";
  }

  public boolean isEnabledByDefault() {
    return false;
  }

  public HighlightDisplayLevel getDefaultLevel() {
    return HighlightDisplayLevel.WARNING;
  }

  public OptPane getOptionsPane() {
    return OptPane.EMPTY;
  }

  public OptionController getOptionController() {
    return OptionController.fieldsOf(this);
  }

  /** Reads the public fields of plain types from the {@code <option name=".." value=".."/>} children. */
  public void readSettings(Element node) throws InvalidDataException {
    for (Object child : node.getChildren("option")) {
      Element option = (Element)child;
      Field field = settingField(option.getAttributeValue("name"));
      String value = option.getAttributeValue("value");
      if (field == null || value == null) continue;
      try {
        Class<?> type = field.getType();
        if (type == boolean.class) field.setBoolean(this, Boolean.parseBoolean(value));
        else if (type == int.class) field.setInt(this, Integer.parseInt(value));
        else if (type == String.class) field.set(this, value);
      }
      catch (IllegalAccessException | NumberFormatException e) {
        throw new InvalidDataException(e);
      }
    }
  }

  /** Writes the public fields of plain types as {@code <option name=".." value=".."/>} children. */
  public void writeSettings(Element node) throws WriteExternalException {
    for (Field field : getClass().getFields()) {
      if (settingField(field.getName()) == null) continue;
      try {
        Object value = field.get(this);
        if (value != null) {
          node.addContent(new Element("option").setAttribute("name", field.getName()).setAttribute("value", value.toString()));
        }
      }
      catch (IllegalAccessException e) {
        throw new WriteExternalException(e);
      }
    }
  }

  private Field settingField(String name) {
    if (name == null) return null;
    try {
      Field field = getClass().getField(name);
      int modifiers = field.getModifiers();
      Class<?> type = field.getType();
      boolean plain = type == boolean.class || type == int.class || type == String.class;
      return plain && !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) ? field : null;
    }
    catch (NoSuchFieldException e) {
      return null;
    }
  }
}
