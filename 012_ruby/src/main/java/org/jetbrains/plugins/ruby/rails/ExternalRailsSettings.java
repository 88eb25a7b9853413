/*
 * Static lookup tables for Rails server choices. Each server type key maps to a display title, and
 * the ordered type list is derived once from that map's keys. Titles come from the map;
 * getServerGemTitle falls back to the name it was given when the name is not a known key.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class ExternalRailsSettings {
  public static final String SERVER_DEFAULT = "default";
  public static final String SERVER_PASSENGER = "passenger";
  public static final String SERVER_PUMA = "puma";
  public static final String SERVER_THIN = "thin";
  public static final String SERVER_TRINIDAD = "trinidad";
  public static final String SERVER_UNICORN = "unicorn";
  public static final String SERVER_WEBRICK = "webrick";

  /**
   * Map.ofEntries gives an immutable map and fails at class initialisation on a duplicate key; its
   * iteration order is unspecified, hence the explicit sort below.
   */
  private static final Map<String, String> TYPE_TO_TITLE = Map.ofEntries(
      Map.entry(SERVER_DEFAULT, "Default"),
      Map.entry(SERVER_PASSENGER, "Passenger"),
      Map.entry(SERVER_PUMA, "Puma"),
      Map.entry(SERVER_THIN, "Thin"),
      Map.entry(SERVER_TRINIDAD, "Trinidad"),
      Map.entry(SERVER_UNICORN, "Unicorn"),
      Map.entry(SERVER_WEBRICK, "WEBrick"));

  // "default" comes first, the other server types follow alphabetically
  private static final String[] SERVER_TYPES = ArrayUtil.toStringArray(ContainerUtil.sorted(
      TYPE_TO_TITLE.keySet(),
      (o1, o2) -> {
        // "default" against itself gives 0, before any other key -1, after any other key 1; all
        // other pairs compare ignoring case, giving default, passenger, puma, thin, trinidad,
        // unicorn, webrick.
        return o1.equals(SERVER_DEFAULT) ? o2.equals(SERVER_DEFAULT) ? 0 : -1 : o2.equals(SERVER_DEFAULT) ? 1 : o1.compareToIgnoreCase(o2);
      }));

  private ExternalRailsSettings() {
  }

  public static String @NotNull [] getRailsServersTypes() {
    // The shared array itself is returned, so a caller writing into it changes what every later
    // caller sees.
    return SERVER_TYPES;
  }

  public static @NotNull String getRailsServersTitlesByType(@NotNull final String serverType) {
    // Titles exist only for the seven keys in the map, for example "webrick" gives "WEBrick".
    return TYPE_TO_TITLE.get(serverType);
  }

  public static @NotNull String getServerGemTitle(@NotNull final String serverGemName) {
    // A known gem name gets its title, so "puma" gives "Puma"; any other name is returned
    // unchanged.
    return ObjectUtils.coalesce(TYPE_TO_TITLE.get(serverGemName), serverGemName);
  }
}
