/*
 * Shared icon constants for Rails elements, each bound to a platform icon or a Ruby plugin icon.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.icons.AllIcons;

import icons.RubyIcons;

import javax.swing.Icon;

public interface RailsIcons {
    Icon I18N_PROPERTY_ICON = AllIcons.FileTypes.Properties;
    Icon RAILS_MODEL_ICON = AllIcons.Nodes.ModelClass;
    Icon RAILS_MODEL_ASSOCIATION_ICON = RubyIcons.Rails.AssociationColumn;
    Icon RAILS_MODEL_ATTRIBUTE_ICON = AllIcons.Nodes.DataColumn;
    Icon RAILS_ROUTES_ICON = AllIcons.Nodes.PpWeb;
}
