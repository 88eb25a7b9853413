/*
 * Gives i18n scope candidates for an element inside a Rails mailer file, and is available only
 * when the file maps to a mailer. The mailer-method scope (mailer name plus method name) comes
 * first when the element is inside such a method, then the mailer name alone. Slashes become dots,
 * so mailer "admin/notifier" with method "welcome" gives "admin.notifier.welcome", then
 * "admin.notifier".
 */
package org.jetbrains.plugins.ruby.i18n.references;

import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsMailer;
import org.jetbrains.plugins.ruby.rails.model.RailsMailerMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

final class RailsI18nMailerLazyScopeProvider implements RailsI18nLazyScopeProvider {
  @Override
  public @NotNull List<String> getValues(@NotNull PsiElement context) {
    final List<String> values = new ArrayList<>();

    final var action = getRailsMailerMethodFromContext(context);
    if (action != null) {
      values.add(String.join(".", getMailerQualifiedName(action.getViewOwner()), action.getName()));
    }

    var mailer = RailsMailer.fromFile(context.getContainingFile());
    // requireNonNull throws when the file has no mailer, so callers must check isAvailable first.
    values.add(getMailerQualifiedName(Objects.requireNonNull(mailer)));

    return values;
  }

  @Override
  public boolean isAvailable(@NotNull PsiElement context) {
    // doIfNotNull returns null for an element with no containing file, so fromFile is called only
    // with a real file.
    return ObjectUtils.doIfNotNull(
      // first check file
      context.getContainingFile(),
      // then check it is a mailer
      RailsMailer::fromFile
    ) != null;
  }

  private static @Nullable RailsMailerMethod getRailsMailerMethodFromContext(@NotNull PsiElement context) {
    final var parentMethod = RubyPsiUtil.getContainingRMethod(context);
    return ObjectUtils.doIfNotNull(parentMethod, RailsMailerMethod::fromMethod);
  }

  private static @NotNull String getMailerQualifiedName(@NotNull RailsMailer mailer) {
    return mailer.getQualifiedName().replaceAll("/", ".");
  }
}
