/*
 * Parses Bundler lockfile text into sections, each headed by an unindented title line and followed
 * by two-space-indented body lines. The companion's from splits the text into title and body
 * groups, and Section.create picks a parser class for each title. Spec-bearing sections then split
 * their bodies into a remote, spec entries and other lines. GemfileLock exposes lazily computed
 * views over the stored sections, and resolvedDependencies joins the direct dependencies against
 * every spec entry by name.
 */
package org.jetbrains.plugins.ruby.gem.bundler

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileEditor.impl.LoadTextUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.lazyPub
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Shared logger for orphan or unparsable lines; the nested classes also write to it.
 */
private val log = logger<GemfileLock>()

/**
 * Represents the contents of Gemfile.lock
 */
class GemfileLock private constructor(sections: List<Section>) {
    /**
     * Parsed sections of the lockfile
     */
    val sections: List<Section> = sections.toList()

    /**
     * List of platforms (both OS and Ruby engine)
     */
    val platforms: List<String> by lazyPub {
        // Platform entries are taken verbatim from the body lines, which parseContent has already
        // stripped of their two-space indent.
        section("PLATFORMS")?.lines ?: emptyList()
    }

    /**
     * Bundler version used to create the lockfile
     */
    val bundledWith: String? by lazyPub {
        // Only the first body line counts, and trimming removes any deeper indentation around a
        // value such as 2.1.4.
        section("BUNDLED WITH")?.lines?.firstOrNull()?.trim()
    }

    /**
     * Ruby version, if specified
     */
    val rubyVersion: String? by lazyPub {
        // Reads only the first body line, the same way bundledWith does.
        section("RUBY VERSION")?.lines?.firstOrNull()?.trim()
    }

    /**
     * List of immediate bundle dependencies (not including dependencies of dependencies)
     */
    val dependencies: List<GemSpec> by lazyPub {
        (section("DEPENDENCIES") as? DependenciesSection)?.specs ?: emptyList()
    }

    /**
     * Sections with 'specs' values
     */
    val specSections: List<SpecSection> by lazyPub {
        // Keeps the GEM, GIT, PATH and PLUGIN SOURCE sections in file order; DependenciesSection
        // and DefaultSection are not SpecSection subclasses.
        sections.filterIsInstance<SpecSection>()
    }

    // Matches titles exactly and returns the first hit, so a repeated title's later sections are
    // ignored.
    private fun section(title: String): Section? =
        sections.firstOrNull { title == it.title }

    // Maps each direct dependency to the spec entry of the same name, so the result carries locked
    // versions instead of the constraints listed under DEPENDENCIES. Dependencies with no matching
    // entry are dropped, order follows DEPENDENCIES, and bundler is appended when BUNDLED WITH
    // gives a version.
    fun resolvedDependencies(): List<GemSpec> {
        val specsMap = specSections
            .flatMap { it.specs }
            .associateBy { it.name }
        val resolved = dependencies
            .mapNotNull { specsMap[it.name] }

        return if (bundledWith.isNullOrBlank()) {
            resolved
        } else {
            // Builds a line such as "bundler (2.1.4)", which parses to name bundler and version
            // 2.1.4; create returns null if the text does not fit the pattern.
            val bundlerSpec = GemSpec.create("bundler ($bundledWith)")
            if (bundlerSpec == null) resolved else resolved + bundlerSpec
        }
    }

    // A lockfile block: its title line plus body lines that already have one two-space indent
    // level removed.
    interface Section {
        val title: String
        val lines: List<String>

        companion object {
            // Known titles get a class that parses their body, and any other title keeps its raw
            // lines.
            fun create(title: String, lines: List<String>): Section =
                when(title) {
                    "DEPENDENCIES" -> DependenciesSection(lines)
                    "GEM" -> GemSection(lines)
                    "GIT" -> GitSection(lines)
                    "PATH" -> PathSection(lines)
                    "PLUGIN SOURCE" -> PluginSection(lines)
                    else -> DefaultSection(title, lines)
                }
        }
    }

    class DefaultSection(override val title: String, lines: List<String>) : Section {
        override val lines = lines.toList()

        override fun toString(): String =
            lines.joinToString(separator = "\n", prefix = "$title\n") { "  $it" }
    }

    // Classifies each body line in order: blank lines are skipped, "specs:" opens the spec list,
    // two-space lines are specs, and four-space lines are nested dependencies and are skipped. Any
    // other line closes the list and becomes either the remote or an entry in lines. For example,
    // ["remote: .", "specs:", "  foo (1.0)", "    bar", "revision: abc"] gives remote ".", one
    // spec foo 1.0, and lines ["revision: abc"].
    abstract class SpecSection(override val title: String, allLines: List<String>) : Section {
        val remote: String?
        val specs: List<GemSpec>

        /**
         * Holds the unindented lines other than remote and specs, such as the revision and branch
         * lines that GitSection reads.
         */
        final override val lines: List<String>

        init {
            var remote: String? = null
            val specs = mutableListOf<GemSpec>()
            val lines = mutableListOf<String>()

            var inSpecs = false
            for (line in allLines) {
                if (line.isEmpty()) {
                    continue
                }

                if (line.startsWith("specs:")) {
                    inSpecs = true
                    continue
                }

                // Indentation here is relative to the section body, because parseContent has
                // already removed the outer two spaces.
                if (line.startsWith("  ")) {
                    if (!inSpecs) {
                        log.warn("Orphan spec line: $line")
                        continue
                    }

                    // nested lines are dependencies of a spec, not specs themselves
                    if (line.startsWith("    ")) {
                        continue
                    }

                    // A line that the pattern rejects is skipped instead of being stored.
                    specs.add(GemSpec.create(line) ?: continue)
                    continue
                }

                // An unindented line ends the spec list, so indented lines after it count as
                // orphans until another "specs:" appears.
                inSpecs = false

                if (line.startsWith("remote: ")) {
                    // Keeps the text after the prefix; a later remote line replaces an earlier
                    // one.
                    remote = line.substring("remote: ".length)
                    continue
                }
                lines.add(line)
            }

            this.remote = remote
            this.specs = specs.toList()
            this.lines = lines.toList()
        }

        /**
         * Rebuilds lockfile-like text and prints "remote: null" when no remote line was seen.
         */
        override fun toString(): String =
            """
        $title
          remote: $remote
          specs:
        """.trimIndent() +
                    (if (specs.isEmpty()) "" else "\n" + specs.joinToString (separator = "\n").prependIndent("    ")) +
                            (if (lines.isEmpty()) "" else ("\n" + lines.joinToString(separator = "\n").prependIndent("  ")))
    }

    class GitSection(lines: List<String>) : SpecSection("GIT", lines) {
        val revision: String? by lazyPub {
            this.lines.firstOrNull { it.startsWith("revision: ") }?.substring("revision: ".length)
        }

        /**
         * Takes the first 12 characters of the revision.
         */
        val shortRevision: String?
            get() = revision?.substring(0, 12)

        val branch: String? by lazyPub {
            this.lines.firstOrNull { it.startsWith("branch: ") }?.substring("branch: ".length)
        }
    }

    class GemSection(lines: List<String>) : SpecSection("GEM", lines)

    class PathSection(lines: List<String>) : SpecSection("PATH", lines)

    class PluginSection(lines: List<String>) : SpecSection("PLUGIN SOURCE", lines)

    // DEPENDENCIES bodies hold only spec entries, so every line is parsed as a GemSpec, unparsable
    // ones are dropped, and lines is left empty.
    class DependenciesSection(lines: List<String>) : Section {
        override val title = "DEPENDENCIES"
        override val lines = emptyList<String>()
        val specs = lines.mapNotNull { GemSpec.create(it.trim()) }

        override fun toString(): String =
            """
        $title
          specs:
        """.trimIndent() +
                if (specs.isEmpty()) "" else "\n" +
                        specs.joinToString (separator = "\n").prependIndent("    ")
    }

    /**
     * Represents a gem, and its version
     *
     * TODO: why do we care about platforms?
     * TODO: should we do something with !?
     */
    class GemSpec private constructor(val name: String, val version: String?, val platform: String?, val isPinned: Boolean) {
        companion object {
            /**
             * Group 1 is the name, without spaces or '!'; group 2 is the version text up to the
             * first '-'; group 3 is the rest inside the parentheses, taken as the platform; group
             * 4 is a trailing '!'. For example, "nokogiri (1.10.4-x86_64-linux)" gives nokogiri,
             * 1.10.4 and x86_64-linux, not pinned, while "foo!" gives foo with no version, pinned.
             */
            private val SPEC_PATTERN = Pattern.compile("([^\\s!]+)(?: \\(([^-]+)(?:-(\\S+))?\\))?(!)?")

            fun create(line: String): GemSpec? {
                val trimmedLine = line.trim()
                if (trimmedLine.isEmpty()) {
                    return null
                }

                val matcher: Matcher = SPEC_PATTERN.matcher(trimmedLine)
                // matches() requires the whole trimmed line to fit the pattern, so any trailing
                // extra text causes the line to be rejected and logged.
                if (!matcher.matches()) {
                    log.warn("Unable to parse spec from $line")
                    return null
                }

                val name = matcher.group(1)

                return GemSpec(name,
                               matcher.group(2),
                               matcher.group(3),
                               matcher.group(4) != null)
            }
        }

        override fun toString(): String =
            "$name, $version, $platform, $isPinned"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GemSpec) return false

            if (name != other.name) return false
            if (version != other.version) return false
            if (platform != other.platform) return false
            if (isPinned != other.isPinned) return false

            return true
        }

        /**
         * Combines the same four fields that equals compares, so equal specs hash alike.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + (version?.hashCode() ?: 0)
            result = 31 * result + (platform?.hashCode() ?: 0)
            result = 31 * result + isPinned.hashCode()
            return result
        }
    }

    override fun toString(): String = sections.joinToString(separator = "\n\n")

    companion object {
        @JvmStatic
        fun from(lockFile: VirtualFile?): GemfileLock? =
            if (lockFile != null) {
                // Loads the file's text content and parses it the same way as in-memory text.
                from(LoadTextUtil.loadText(lockFile))
            } else {
                null
            }

        @JvmStatic
        fun from(contents: CharSequence): GemfileLock? {
            val lockFileSections = parseContent(contents)
            // Text with no title line, including empty text, yields null instead of an empty lock.
            if (lockFileSections.isEmpty()) {
                return null
            }
            return GemfileLock(lockFileSections)
        }

        private fun parseContent(contents: CharSequence): List<Section> {
            val sections = mutableListOf<Section>()
            var sectionTitle: String? = null
            val sectionLines = mutableListOf<String>()

            for (line in contents.lineSequence()) {
                if (line.isEmpty()) {
                    continue
                } else if (line.startsWith("  ")) {
                    // An indented line before any title has no section to join, so it is dropped.
                    if (sectionTitle == null) {
                        log.warn("Orphan line in the lockfile: $line")
                        continue
                    }
                    // Strips exactly one indent level and leaves deeper indentation for
                    // SpecSection to interpret.
                    sectionLines.add(line.substring("  ".length))
                    continue
                } else {
                    // A new unindented line closes the previous section, so a title followed
                    // directly by another title yields a section with no lines.
                    if (sectionTitle != null) {
                        sections.add(Section.create(sectionTitle, sectionLines.toList()))
                        sectionLines.clear()
                    }
                    sectionTitle = line
                }
            }
            // Flushes the final section; a last title with no body lines is not added.
            if (sectionLines.isNotEmpty() && sectionTitle != null) {
                sections.add(Section.create(sectionTitle, sectionLines.toList()))
            }

            return sections
        }
    }
}
