/*
 * Registers parameter definitions for Mongoid class macros and attribute methods, each keyed by
 * the declaring module and the method name. Every paramDef describes, in order, what the arguments
 * may hold: association names, references to Mongoid attributes, boolean flags, data types, or
 * class names in an options hash. The private helpers field and className build option shapes that
 * several entries share.
 */
package org.jetbrains.plugins.ruby.mongoid;

import org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs.AssociationRefParam;
import org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs.MongoAttributeRefParam;
import org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs.RailsParamDefUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.DataTypesParam;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionConvertable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefProviderBase;

import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.bool;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.hash;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.maybe;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.oneSimpleArgOrMoreOf;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.s;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.seq;

@SuppressWarnings({"ConstantConditions"})
public final class MongoidParamDefProvider extends ParamDefProviderBase {

    @Override
    protected void registerParamDefs() {
        // The Mongoid "field" macro takes a name followed by an options hash.
        paramDef("Mongoid::Fields::ClassMethods", "field",
                 field()
        );

        // Only embeds_many accepts the as key, whose value is a model reference; embeds_one and
        // embedded_in accept narrower option hashes.
        paramDef("Mongoid::Relations::Macros::ClassMethods", "embeds_many",
                 new AssociationRefParam(),
                 hash()
                         .add(s("as"), RailsParamDefUtil.modelRef())
                         .add(s("cascade_callbacks"), bool())
                         .add(s("validate"), bool())
        );

        paramDef("Mongoid::Relations::Macros::ClassMethods", "embeds_one",
                 new AssociationRefParam(),
                 hash()
                         .add(s("cascade_callbacks"), bool())
                         .add(s("validate"), bool())
        );

        paramDef("Mongoid::Relations::Macros::ClassMethods", "embedded_in",
                 new AssociationRefParam(),
                 hash().add(s("polymorphic"), bool())
        );

        // The four referencing associations share one shape: an association name, followed by an
        // optional hash whose only known key is class_name.
        paramDef("Mongoid::Relations::Macros::ClassMethods", "belongs_to",
                 new AssociationRefParam(),
                 maybe(className()));

        paramDef("Mongoid::Relations::Macros::ClassMethods", "has_one",
                 new AssociationRefParam(),
                 maybe(className()));

        paramDef("Mongoid::Relations::Macros::ClassMethods", "has_many",
                 new AssociationRefParam(),
                 maybe(className()));

        paramDef("Mongoid::Relations::Macros::ClassMethods", "has_and_belongs_to_many",
                 new AssociationRefParam(),
                 maybe(className()));

        // attr_readonly takes only attribute references, with no trailing options.
        paramDef("Mongoid::Attributes::Readonly::ClassMethods", "attr_readonly",
                 new MongoAttributeRefParam());

        // The second argument, the value being written, is optional and has a null definition, so
        // its content is not constrained.
        paramDef("Mongoid::Attributes", "write_attribute",
                 new MongoAttributeRefParam(),
                 maybe(null));

        paramDef("Mongoid::Attributes", "read_attribute",
                 new MongoAttributeRefParam());

        // Accepts either a single simple argument or several Mongoid attribute references,
        // followed by an optional class_name hash.
        paramDef("ActiveModel::Validations::ClassMethods", "validates",
                 oneSimpleArgOrMoreOf(
                         new MongoAttributeRefParam()
                 ),
                 maybe(className())
        );
    }

    private static ParamDefExpressionConvertable field() {
        // The first element is null, so the field name itself has no definition. In the options
        // hash, type is limited to data types, null takes a boolean, and default is unconstrained.
        return seq(
                null,
                hash()
                        .add(s("type"), new DataTypesParam())
                        .add(s("null"), bool())
                        .add(s("default"), null));
    }

    private static ParamDefExpressionConvertable className() {
        // The value of class_name has a null definition, so any expression is accepted.
        return hash().add(s("class_name"), null);
    }
}
