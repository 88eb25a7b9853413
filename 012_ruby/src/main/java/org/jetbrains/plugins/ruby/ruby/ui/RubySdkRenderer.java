/*
 * Renders Ruby SDK entries in Swing lists and combo boxes, and builds their display text.
 * getListCellRendererComponent returns a shared titled separator for the SEPARATOR marker value.
 * For any other value, customize chooses text and icon by the value's type: null, Sdk,
 * LanguageLevel, or anything else through toString. getSdkText strips a parenthesised suffix from
 * the SDK name and can append a home path shortened with "~" and a language level.
 * installSdkNameSpeedSearch matches combo items against the full form of that text, with both path
 * and level.
 */
package org.jetbrains.plugins.ruby.ruby.ui;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.ui.ComboboxSpeedSearch;
import com.intellij.ui.JBColor;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.ui.SpeedSearchComparator;
import com.intellij.ui.TitledSeparator;
import com.intellij.util.SystemProperties;

import java.awt.Component;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.version.management.rvm.RVMSupportUtil;

public class RubySdkRenderer extends SimpleListCellRenderer<Object> {
    /**
     * A single separator component is created per renderer and returned for every SEPARATOR row.
     */
    private final Component mySeparator = new TitledSeparator();
    private final boolean myShowHomePath;
    private final boolean myShowLanguageLevel;

    /**
     * Marker value a list model can contain to get a separator row instead of text; it is compared
     * with equals, so any equal string triggers it.
     */
    @NlsSafe
    public final static String SEPARATOR = "!!!separator!!!";

    public RubySdkRenderer(boolean showHomePath, boolean showLanguageLevel) {
        this.myShowHomePath = showHomePath;
        this.myShowLanguageLevel = showLanguageLevel;
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The marker check runs before super, so a separator value never reaches customize.
        return SEPARATOR.equals(value) ? mySeparator : super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }

    @Override
    public void customize(@NotNull JList<?> list, Object value, int index, boolean selected, boolean hasFocus) {
        if (value == null) {
            setText(RBundle.message("sdk.renderer.no.sdk.chosen"));
            setIcon(RubySdkType.getInstance().getIcon());
        } else if (value instanceof Sdk) {
            Sdk sdk = (Sdk)value;
            //noinspection CastToConcreteClass
            setIcon(((SdkType)sdk.getSdkType()).getIcon());
            setText(getSdkText(sdk, myShowHomePath, myShowLanguageLevel));
            // Invalid SDKs still show their icon and text, but in red.
            if (!RubySdkUtil.isSDKValid(sdk)) {
                setForeground(JBColor.RED);
            }
        } else if (value instanceof LanguageLevel) {
            setText(((LanguageLevel)value).getShortName());
        } else {
            @NlsSafe String stringifiedValue = value.toString();
            setText(stringifiedValue);
        }
    }

    @NlsSafe
    public static String getSdkText(@Nullable Sdk sdk) {
        return getSdkText(sdk, true, true);
    }

    @NlsSafe
    public static String getSdkText(@Nullable Sdk sdk, boolean showHomePath, boolean showLanguageLevel) {
        if (sdk == null) return "";
        // The regex removes whitespace plus a parenthesised part and is greedy, so "ruby-3.2
        // (rbenv)" becomes "ruby-3.2" and "a (x) b (y)" becomes "a".
        StringBuilder text = new StringBuilder(sdk.getName().replaceAll("\\s\\(.*\\)", ""));
        if (showHomePath) {
            final String interpreterPath = sdk.getHomePath();
            // When the path is requested but missing, the whole text is empty, including the name.
            if (interpreterPath == null) return "";
            if (!RVMSupportUtil.isRVMInterpreter(sdk)) {
                // Pattern.quote matches the home directory literally, and only the first
                // occurrence is replaced: home "/home/u" and path "/home/u/.rbenv/bin/ruby" give
                // "~/.rbenv/bin/ruby"; RVM interpreters get no path suffix at all.
                final String relativePath = interpreterPath.replaceFirst(Pattern.quote(SystemProperties.getUserHome()), "~");
                text.append(" (").append(RubySdkUtil.getRubySdkAdditionalData(sdk).getSdkSystemAccessor().toSystemDependentName(relativePath)).append(")");
            }
        }

        // Only non-MRI SDKs get a level suffix; if their additional data is not Ruby data, the
        // text built so far is returned without it.
        if (showLanguageLevel && !RubySdkUtil.isMRISdk(sdk)) {
            SdkAdditionalData data = sdk.getSdkAdditionalData();
            if (!(data instanceof RubySdkAdditionalData)) {
                return text.toString();
            }
            // A full result looks like "name (~/path) [level]".
            text.append(" [").append(((RubySdkAdditionalData)data).getLanguageLevel().getShortName()).append("]");
        }
        return text.toString();
    }

    public static void installSdkNameSpeedSearch(JComboBox sdkComboBox) {
        // Sdk elements are matched on getSdkText with path and language level both included; other
        // elements are matched on String.valueOf.
        ComboboxSpeedSearch search = new ComboboxSpeedSearch(sdkComboBox, null) {
            @Override
            protected String getElementText(Object element) {
                if (element instanceof Sdk) {
                    return getSdkText((Sdk)element);
                }
                else {
                    return String.valueOf(element);
                }
            }
        };
        search.setupListeners();
        search.setComparator(new SpeedSearchComparator(false));
    }
}
