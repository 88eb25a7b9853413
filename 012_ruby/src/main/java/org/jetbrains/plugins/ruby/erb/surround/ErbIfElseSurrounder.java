/*
 * Adds an ERB if/else surround option that reuses the Ruby if surrounder for the opening tag and
 * overrides the suffix to emit an else branch, a blank line, then the end tag.
 */
package org.jetbrains.plugins.ruby.erb.surround;

import org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders.RubyIfSurrounder;

public class ErbIfElseSurrounder extends ErbSurrounderWrapper {
    public ErbIfElseSurrounder() {
        super(new RubyIfSurrounder(), "<% if ... %> ... <% else %> ... <% end %>");
    }

    @Override
    protected void appendSurroundSuffix(StringBuilder textBuilder, String indent) {
        textBuilder.append(indent).append("<% else %>\n\n");
        textBuilder.append(indent).append("<% end %>\n");
    }
}
