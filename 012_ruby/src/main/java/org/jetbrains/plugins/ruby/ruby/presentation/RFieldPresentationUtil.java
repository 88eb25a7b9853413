package org.jetbrains.plugins.ruby.ruby.presentation;

import com.intellij.ui.IconManager;
import com.intellij.ui.PlatformIcons;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.FieldType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/** How fields ({@code @instance} and {@code @@class} variables) are shown. */
public final class RFieldPresentationUtil {
  private RFieldPresentationUtil() {
  }

  /** The field's name as written, with its {@code @} or {@code @@}. */
  public static @NotNull String getFieldName(@NotNull RField field) {
    // The element's full text, which includes the @ or @@.
    return field.getText();
  }

  /** The field icon; a class variable's is marked static. */
  public static @NotNull Icon createIconForField(@NotNull FieldType type) {
    Icon field = IconManager.getInstance().getPlatformIcon(PlatformIcons.Field);
    // Instance variables and any other field type get the plain field icon.
    return type == FieldType.CLASS_VARIABLE ? RMethodPresentationUtil.createStaticIcon(field) : field;
  }
}
