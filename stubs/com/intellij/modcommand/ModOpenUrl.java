// Stand-in for the host platform: a command that opens a URL in the browser.
package com.intellij.modcommand;

public record ModOpenUrl(String url) implements ModCommand {
}
