package com.intellij.ide.B.E;

import com.intellij.ide.B.o.m;
import com.intellij.ide.base.Ticket;
import com.intellij.openapi.project.Project;
import com.intellij.ui.LicensingFacade;
import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The licensed product of a backend (obfuscated leftover): what it is built with. Made as it is when the product
 * comes as one of the backend's plugins, else as an {@link F}.
 */
public class r extends X {
    final Ticket descriptor;
    final String build;
    final String version;
    final List<m> plugins;
    final String licenseServerUrl;
    final CompletableFuture<Project> project;
    final Function2<Project, Boolean, Unit> disconnect;
    final Function2<Project, LicensingFacade, Unit> licensingChanged;
    final long key;
    final File configDir;

    public r(Ticket descriptor, String build, String version, List<m> plugins, String licenseServerUrl,
             CompletableFuture<Project> project, Function2<Project, Boolean, Unit> disconnect,
             Function2<Project, LicensingFacade, Unit> licensingChanged, long key, File configDir) {
        this.descriptor = descriptor;
        this.build = build;
        this.version = version;
        this.plugins = plugins;
        this.licenseServerUrl = licenseServerUrl;
        this.project = project;
        this.disconnect = disconnect;
        this.licensingChanged = licensingChanged;
        this.key = key;
        this.configDir = configDir;
    }
}
