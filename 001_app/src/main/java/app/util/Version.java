package app.util;

/**
 * The version written into documents: the library's implementation version, or "unknown" when
 * it runs from classes without a manifest.
 */
public final class Version {
    private Version() {
    }

    public static String get() {
        // Read from the manifest's Implementation-Version entry; it is null without a manifest or
        // without that entry.
        String version = Version.class.getPackage().getImplementationVersion();
        return version == null ? "unknown" : version;
    }
}
