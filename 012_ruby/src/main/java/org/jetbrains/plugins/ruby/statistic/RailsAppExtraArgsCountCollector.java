/*
 * Logs one event per extra command-line argument given when a new Rails application is created,
 * pairing the Rails version with the argument's option name. Any "=value" part is cut off before
 * logging, so only the option key is sent. The event fields check both values, the version against
 * a dotted-number pattern and the argument against a fixed list of option spellings.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.EventId2;
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector;
import com.intellij.openapi.util.text.StringUtil;

import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public final class RailsAppExtraArgsCountCollector extends CounterUsagesCollector {
  /**
   * Allowed values of the extraArg field; an argument is matched against these strings exactly as
   * written, so a new option must be added here in its exact spelling.
   */
  private static final List<String> ALLOWED_ARG_TYPES = List.of(
    "--skip-namespace",
    "--no-skip-namespace",

    "--skip-collision-check",
    "--no-skip-collision-check",

    "-r",
    "--ruby",

    "-m",
    "--template",

    "-d",
    "--database",

    "-G",
    "--skip-git",
    "--no-slip-git",

    "--skip-keeps",
    "--no-skip-keeps",

    "-M",
    "--skip-action-mailer",
    "--no-skip-action-mailer",

    "--skip-action-mailbox",
    "--no-skip-action-mailbox",

    "--skip-action-text",
    "--no-skip-action-text",

    "-O",
    "--skip-active-record",
    "--no-skip-active-record",

    "--skip-active-job",
    "--no-skip-active-job",

    "--skip-active-storage",
    "--no-skip-active-storage",

    "-C",
    "--skip-action-cable",
    "--no-skip-action-cable",

    "-A",
    "--skip-asset-pipeline",
    "--no-skip-asset-pipeline",

    "-a",
    "--asset-pipeline",

    "-J",
    "--skip-javascript",
    "--no-skip-javascript",

    "--skip-hotwire",
    "--no-skip-hotwire",

    "--skip-jbuilder",
    "--no-skip-jbuilder",

    "-T",
    "--skip-test",
    "--no-skip-test",

    "--skip-system-test",
    "--no-skip-system-test",

    "--skip-bootsnap",
    "--no-skip-bootsnap",

    "--dev",
    "--no-dev",

    "--edge",
    "--no-edge",

    "--master",
    "--main",
    "--no-main",

    "--rc",
    "--no-rc",
    "--no-no-rc",

    "--api",
    "--no-api",

    "--minimal",
    "--no-minimal",

    "-j",
    "--js",
    "--javascript",

    "-c",
    "--css",

    "-B",
    "--skip-bundle",
    "--no-skip-bundle",

    "-f",
    "--force",

    "-p",
    "--pretend",
    "--no-pretend",

    "-q",
    "--quite",
    "--no-quiet",

    "-s",
    "--skip",
    "--no-skip",

    "-h",
    "--help",
    "--no-help",

    "-v",
    "--version",
    "--no-version",

    "--webpack",
    "--webpacker"
  );
  /**
   * With matches(), this accepts any argument that contains an equals sign.
   */
  private static final Pattern equalArgRegexp = Pattern.compile(".*=.*");
  private static final EventLogGroup GROUP = new EventLogGroup("rails.new.app.extra.args", 2);
  /**
   * The version pattern accepts dot-separated numbers such as "7" or "7.0.4".
   */
  private static final EventId2<String, String> RAILS_APP_CREATED =
    GROUP.registerEvent("rails.app.created",
                        EventFields.StringValidatedByInlineRegexp("version", "(\\d+\\.?)*\\d+"),
                        EventFields.String("extraArg", ALLOWED_ARG_TYPES));

  @NotNull
  @Override
  public EventLogGroup getGroup() {
    return GROUP;
  }

  public static void logExtraArgsRailsAppCreated(@NotNull String railsVersion, @NotNull String extraArgument) {
    if (equalArgRegexp.matcher(extraArgument).matches()) {
      // The regex guarantees an "=" is present, so this takes everything before the first one:
      // "--database=postgresql" logs "--database", and "-m=a=b" logs "-m".
      String firstPartArg = StringUtil.substringBefore(extraArgument, "=");
      RAILS_APP_CREATED.log(railsVersion, firstPartArg);
    }
    else {
      // Arguments without "=", such as "--api", are logged unchanged.
      RAILS_APP_CREATED.log(railsVersion, extraArgument);
    }
  }
}
