// Stand-in for the host platform: a command that starts renaming a symbol in place.
package com.intellij.modcommand;

public record ModStartRename(Object file, Object symbolRange, java.util.List<String> nameSuggestions) implements ModCommand {
}
