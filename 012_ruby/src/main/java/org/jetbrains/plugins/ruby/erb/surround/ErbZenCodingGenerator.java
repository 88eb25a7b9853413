/*
 * Lets the XML Emmet generator run in ERB files by treating the ERB language as its own.
 */
package org.jetbrains.plugins.ruby.erb.surround;

import com.intellij.codeInsight.template.emmet.generators.XmlZenCodingGeneratorImpl;
import com.intellij.lang.Language;

import org.jetbrains.plugins.ruby.erb.ErbLanguage;

public final class ErbZenCodingGenerator extends XmlZenCodingGeneratorImpl {
    @Override
    protected boolean isMyLanguage(Language language) {
        return language instanceof ErbLanguage;
    }
}
