/*
 * Shared helpers for mismatched-type inspections: they build option-pane checkboxes, adapt a set
 * of disabled extension ids into an OptionController, and read and write settings as JDOM
 * elements. Only deviations from the defaults are stored. Disabled extensions are written as
 * "extension" elements with enabled="false", and nilability is written only when false. Readers
 * treat a missing value as true, so written settings read back unchanged.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptRegularComponent;
import com.intellij.codeInspection.options.OptionController;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.intellij.lang.annotations.Language;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

final class RubyMismatchedTypeInspectionUtil {
  private RubyMismatchedTypeInspectionUtil() {
  }

  public static @NotNull OptRegularComponent createOptCheckNilabilityComponent(
    @Language("jvm-field-name") @NotNull String bindId
  ) {
    // The checkbox is bound to the field whose name is bindId.
    return OptPane.checkbox(bindId, RBundle.message("inspection.mismatched.type.nilability.setting"));
  }

  public static @NotNull <T> List<? extends OptRegularComponent> createOptExtensionComponents(
    @NotNull ExtensionPointName<T> epName,
    @NotNull Function<T, String> idProvider,
    @NotNull Function<T, @Nullable String> displayNameProvider,
    @NotNull String bindPrefix
  ) {
    var components = new ArrayList<OptRegularComponent>();
    // Sorted by display name with nulls first, so nameless extensions come first and are then
    // skipped. For example, names B, A and null give checkboxes A then B.
    for (T extension : ContainerUtil.sorted(
      epName.getExtensionList(),
      Comparator.comparing(displayNameProvider, Comparator.nullsFirst(Comparator.naturalOrder()))
    )) {
      var displayName = displayNameProvider.apply(extension);
      if (displayName == null) {
        continue;
      }
      var label = RBundle.message("inspection.mismatched.type.extension.setting.prefix", displayName);
      // Each checkbox id is the extension id under bindPrefix, so its value reaches the controller
      // registered for that prefix rather than a field.
      components.add(
        OptPane.checkbox(idProvider.apply(extension), label).prefix(bindPrefix)
      );
    }
    return components;
  }

  /**
   * Checked means absent from the set: true removes the id and false adds it. The passed set is
   * changed in place, so the caller's own field is updated.
   */
  public static @NotNull OptionController createOptionController(@NotNull Set<String> disabledIds) {
    return createOptionController(
      key -> !disabledIds.contains(key),
      (key, value) -> {
        if (value) {
          disabledIds.remove(key);
        }
        else {
          disabledIds.add(key);
        }
      }
    );
  }

  public static @NotNull OptionController createOptionController(
    @NotNull Function<String, Boolean> getter,
    @NotNull BiConsumer<String, Boolean> setter
  ) {
    // A value that is not a Boolean is stored as false, which disables the extension.
    return OptionController.of(
      key -> getter.apply(key),
      (key, value) -> setter.accept(key, value instanceof Boolean b ? b : false)
    );
  }

  public static boolean readCheckNilabilitySetting(@NotNull Element node) {
    // The first option named myCheckNilability decides the flag. A missing value gives true, and
    // any text other than "true" in any case parses to false.
    for (var setting : JDOMUtil.getChildren(node, "option")) {
      if (!"myCheckNilability".equals(setting.getAttributeValue("name"))) {
        continue;
      }
      return Boolean.parseBoolean(ObjectUtils.coalesce(setting.getAttributeValue("value"), "true"));
    }
    return true;
  }

  public static @NotNull List<Pair<String, Boolean>> readExtensionSettings(@NotNull Element node) {
    var settings = new ArrayList<Pair<String, Boolean>>();
    for (var setting : JDOMUtil.getChildren(node, "extension")) {
      var id = setting.getAttributeValue("id");
      // Entries without an id cannot be matched to an extension and are ignored.
      if (id == null) {
        continue;
      }
      settings.add(new Pair<>(
        id,
        Boolean.parseBoolean(ObjectUtils.coalesce(setting.getAttributeValue("enabled"), "true"))
      ));
    }
    return settings;
  }

  public static void writeCheckNilabilitySetting(@NotNull Element node, boolean checkNilability) {
    if (!checkNilability) {
      // By default, it's true, so only a disabled check is stored.
      node.addContent(new Element("option").setAttribute("name", "myCheckNilability").setAttribute("value", "false"));
    }
  }

  /**
   * Only disabled ids are written; enabled extensions leave no element, which
   * readExtensionSettings and the disabled-id set both treat as enabled.
   */
  public static void writeExtensionSettings(@NotNull Element node, @NotNull Set<String> disabledIds) {
    for (var id : disabledIds) {
      node.addContent(new Element("extension").setAttribute("id", id).setAttribute("enabled", "false"));
    }
  }
}
