/*
 * A product record that adds the backend plugin list and an edition string to the fields r holds.
 * The constructor hands every other argument to r's constructor, reordering them so that key and
 * configDir come last, as r's constructor expects.
 */
package com.intellij.ide.B.E;

import com.intellij.ide.B.o.m;
import com.intellij.ide.base.Ticket;
import com.intellij.openapi.project.Project;
import com.intellij.platform.split.connection.B.X.Plugin;
import com.intellij.ui.LicensingFacade;
import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The licensed product of a backend (obfuscated leftover): what it is built with, and its plugins and edition. */
public final class F extends r {
    /**
     * Both added fields are final and set once in the constructor; other classes in the package
     * can read them directly.
     */
    final List<Plugin> backendPluginInfo;
    final String edition;

    public F(Ticket descriptor, List<Plugin> backendPluginInfo, String build, String version, long key, String edition,
             List<m> plugins, String licenseServerUrl, CompletableFuture<Project> project,
             Function2<Project, Boolean, Unit> disconnect, Function2<Project, LicensingFacade, Unit> licensingChanged,
             File configDir) {
        // The plugins list of m goes to r and is kept separately from backendPluginInfo, which
        // holds Plugin entries.
        super(descriptor, build, version, plugins, licenseServerUrl, project, disconnect, licensingChanged, key, configDir);
        this.backendPluginInfo = backendPluginInfo;
        this.edition = edition;
    }
}
