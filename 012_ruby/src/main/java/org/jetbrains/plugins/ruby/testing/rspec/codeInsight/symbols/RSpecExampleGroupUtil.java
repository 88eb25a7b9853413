package org.jetbrains.plugins.ruby.testing.rspec.codeInsight.symbols;

import com.intellij.openapi.project.Project;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

/**
 * Lookups over RSpec example groups: the subject in effect at a call, and the RSpec 2.x base
 * class.
 */
public final class RSpecExampleGroupUtil {
    /**
     * The same name as RSpecSymbolProvider.DEFAULT_RSPEC_EXAMPLE_GROUP_CLASS_FQN.
     */
    private static final FQN RSPEC_2x_EXAMPLE_GROUP = FQN.Builder.fromString("RSpec::Core::ExampleGroup");

    /** RSpec's own matchers whose names look like dynamic "be_"/"have_" predicate matchers. */
    public static final Set<String> STATIC_MATCHERS =
        Set.of("be_a", "be_an", "be_a_kind_of", "be_an_instance_of", "be_kind_of", "be_instance_of", "be_between",
               "be_within", "be_nil", "be_truthy", "be_falsey", "be_falsy", "have_attributes");

    private RSpecExampleGroupUtil() {
    }

    /**
     * The {@code subject} call that gives the subject at the call: the last one in the nearest enclosing example
     * group that has one, or null.
     */
    public static @Nullable RCall findSubjectCall(@NotNull RCall call) {
        // Starts at the group covering the call and moves outward, so a subject in an inner group
        // wins over any outer one.
        for (RBlockCall group = RSpecUtil.getCoveringExampleGroupScope(call); group != null;
             group = RSpecUtil.getCoveringExampleGroupScope(group)) {
            RCall subject = null;
            // Only direct statements of the group are scanned; subjects inside nested groups or
            // examples do not count here.
            for (RPsiElement statement : group.getBlock().getCompoundStatement().getStatements()) {
                // "subject { ... }" is a block call, and the name is on its call; a call without a
                // block is taken as it is.
                final RCall candidate = statement instanceof RBlockCall blockCall ? blockCall.getCall() :
                                        statement instanceof RCall plainCall ? plainCall : null;
                // Later matches overwrite earlier ones, so the last subject in the group is kept.
                if (candidate != null && candidate.getCommand() != null && RSpecUtil.SUBJECT_CALL_NAMES.contains(candidate.getCommand())) subject = candidate;
            }
            if (subject != null) return subject;
        }
        return null;
    }

    /**
     * The RSpec 2.x example group base class of the project, or null when RSpec 2.x is not loaded.
     */
    public static @Nullable RClass getDefaultExampleGroupBaseClass_RSpec2x(@NotNull Project project) {
        // A container under this name that is not a class gives null.
        final RContainer container = RubyFQNUtil.findContainerByFQN(project, Type.CLASS.asSet(), RSPEC_2x_EXAMPLE_GROUP, null);
        return container instanceof RClass ? (RClass)container : null;
    }
}
