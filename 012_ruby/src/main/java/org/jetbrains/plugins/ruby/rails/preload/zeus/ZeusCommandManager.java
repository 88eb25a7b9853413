/*
 * Lazily created process-wide singleton that lists a fixed set of Zeus command names as
 * ZeusCommand objects.
 */
package org.jetbrains.plugins.ruby.rails.preload.zeus;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ZeusCommandManager {
  private final String[] myCommandNames = {"rake", "server", "generate", "destroy", "runner", "dbconsole", "console", "test",
    "cucumber"};
  private ZeusCommandManager() {
  }

  final List<ZeusCommand> myCommands = new ArrayList<ZeusCommand>();

  /**
   * The holder class is initialised by the JVM on the first getInstance call, which creates the
   * single instance then and only once.
   */
  private static final class SingletonHolder {
    public static final ZeusCommandManager myInstance = new ZeusCommandManager();
  }

  public static ZeusCommandManager getInstance() {
    return SingletonHolder.myInstance;
  }

  /**
   * Each call clears and refills the same list with new objects in myCommandNames order, so a list
   * returned earlier changes too.
   */
  public @NotNull List<ZeusCommand> getCommands() {
    myCommands.clear();

    for (String zeusCommandName : myCommandNames) {
      myCommands.add(new ZeusCommand(zeusCommandName));
    }

    return myCommands;
  }

  public static final class ZeusCommand {
    private final String myName;

    private ZeusCommand(String name) {
      myName = name;
    }

    public String getName() {
      return myName;
    }
  }
}
