package org.jetbrains.plugins.ruby.settings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores own atomic values in document tree without any assumptions about schema
 * Attention: never use this mechanism for storing complicated properties like maps, lists - use specific externalizers for it
 */
public abstract class SettingsExternalizer
{
  @NonNls public static final String NAME = "NAME";
  @NonNls public static final String VALUE = "VALUE";

  @NonNls public static final String SETTINGS_VERSION_KEY = "SETTINGS_VERSION";

  @NotNull
  public abstract String getID();

  /**
   * Stores current version of settings in {@code Element elem}
   */
  protected void writeCurrentVersion(@NotNull Element elem,
                                     @NotNull String currentSettingsVersion)
  {
    writeOption(SETTINGS_VERSION_KEY, currentSettingsVersion, elem);
  }

  /**
   * Build options map by their atomic settings values:
   * <ul>
   * <li>{@code NAME} - the name of settings's atomic value (key)
   * <li>{@code VALUE} - content of settings's atomic value (value)
   * </ul>
   *
   * @param elem              elements with settings
   * @param serializationId   name of subnode where settings are stored
   *
   * @return {@link Map} of options built by their values
   *
   * Saved in document: <br><br>
   * {@code
   * &lt;serializationId NAME="KEY" VALUE="VALUE"/&gt;
   * &lt;serializationId NAME="KEY" VALUE="VALUE"/&gt;
   * }
   */
  protected static Map<String, String> buildOptionsByElement(@NotNull Element elem,
                                                             @NotNull String serializationId)
  {
    return buildOptionsByName(elem.getChildren(serializationId));
  }

  /**
   * See: {@link #buildOptionsByElement(Element, String)}
   */
  protected Map<String, String> buildOptionsByElement(@NotNull Element elem)
  {
    return buildOptionsByElement(elem, getID());
  }

  protected static Map<String, String> buildOptionsByName(List<? extends Element> children)
  {
    Map<String, String> options = new HashMap<String, String>();
    for (Element elem : children)
    {
      // Every child must carry both NAME and VALUE attributes, or getAttribute returns null and
      // this throws. A repeated NAME keeps the last value.
      options.put(elem.getAttribute(NAME).getValue(), elem.getAttribute(VALUE).getValue());
    }
    return options;
  }

  /**
   * @return  value of attribute <b>key</b>, or an empty string if it is absent
   */
  @NotNull
  protected String getAttributeFromElement(@NotNull final String key, @NotNull final Element element)
  {
    final Attribute attr = element.getAttribute(key);
    return attr != null ? attr.getValue() : "";
  }

  /**
   * Stores or replaces value of attribute <b>key</b> with <b>value</b>
   */
  protected void storeAttributeInElement(
      @NotNull final String key,
      @Nullable final String value,
      @NotNull final Element element)
  {
    // Null is stored as an empty string, so reading back cannot tell null from empty.
    element.setAttribute(key, value != null ? value : "");
  }

  public void writeOption(@Nullable String name,
                          @Nullable String value,
                          @NotNull Element elem)
  {
    writeOption(name, value, elem, getID());
  }

  public static void writeOption(@Nullable String name,
                          @Nullable String value,
                          @NotNull Element elem,
                          @NotNull String serializationId)
  {
    Element option = new Element(serializationId);
    // Nulls become empty strings here too.
    option.setAttribute(NAME, name == null ? "" : name);
    option.setAttribute(VALUE, value == null ? "" : value);
    elem.addContent(option);
  }

  /**
   * Writes the list as attributes: for ["a","b"] that is number="2", string0="a", string1="b".
   */
  public static void getState(@NotNull Element element, List<String> list)
  {
    final int size = list.size();
    element.setAttribute("number", String.valueOf(size));
    for (int i = 0; i < size; ++i)
    {
      element.setAttribute("string" + i, list.get(i));
    }
  }

  public static void loadState(@Nullable Element element, List<? super String> list)
  {
    // The list is cleared first, so a null element or a bad count yields an empty list.
    list.clear();
    if (element == null)
    {
      return;
    }
    try
    {
      // A missing or non-numeric count throws and is swallowed by the catch below; entries added
      // before a failure stay in the list. A missing stringN attribute adds null.
      final int number = Integer.parseInt(element.getAttributeValue("number"));
      for (int i = 0; i < number; ++i)
      {
        list.add(element.getAttributeValue("string" + i));
      }
    }
    catch (Exception e)
    {
      // do nothing
    }
  }
}
