/*
 * Holds the mutable choices for creating a new Rails project: name, location, SDK, Rails version,
 * project type, database, JavaScript framework and extra options. Each nested enum pairs a display
 * label, returned by toString, with a lower-case codeName where one is defined. The companion maps
 * a Rails version string to the JavaScript frameworks offered for that version.
 */
package org.jetbrains.plugins.ruby.rails.facet.ui.wizard

import com.intellij.openapi.projectRoots.Sdk
import org.jetbrains.plugins.ruby.rails.RailsUtil

/**
 * As a data class, equals, hashCode and copy cover all nine properties, and every property has a
 * default, so an empty constructor call gives a complete settings object.
 */
data class RailsWizardSettings(
    var projectName: String = "",
    var projectLocation: String = "",
    var projectSdk: Sdk? = null,
    var railsVersion: String? = null,
    var railsProjectType: RailsProjectTypes = RailsProjectTypes.RubyOnRails,
    var preconfiguredDatabaseType: PreconfiguredDatabaseTypes = PreconfiguredDatabaseTypes.SQLite3,
    var useJavaScriptFramework: Boolean = true,
    var javaScriptFramework: RailsJavaScriptFramework? = null,
    var additionalRailsOptions: String = ""
) {
    enum class RailsProjectTypes(private val presentationText: String) {
        RubyOnRails("Ruby on Rails"), RailsAPI("Rails API"), MountableEngine("Mountable Engine");

        /**
         * Returning the label lets lists and combo boxes show the readable text without a custom
         * renderer.
         */
        override fun toString(): String = presentationText
    }

    /**
     * The label and codeName are separate, so the display text can differ from the identifier; for
     * example, SQLServer shows "SQL Server" but its codeName is "sqlserver".
     */
    enum class PreconfiguredDatabaseTypes(private val presentationText: String, val codeName: String) {
        SQLite3("SQLite3", "sqlite3"),
        MySQL("MySQL", "mysql"),
        PostgreSQL("PostgreSQL", "postgresql"),
        Oracle("Oracle", "oracle"),
        SQLServer("SQL Server", "sqlserver"),
        JDBCMySQL("JDBC MySQL", "jdbcmysql"),
        JDBCSQLite3("JDBC SQLite3", "jdbcsqlite3"),
        JDBCPostgreSQL("JDBC PostgreSQL", "jdbcpostgresql"),
        JDBC("JDBC", "jdbc");

        override fun toString(): String = presentationText
    }

    /**
     * Like the database types, each framework keeps a display label apart from its lower-case
     * codeName; for example, ESBUILD shows "ESbuild" with codeName "esbuild".
     */
    enum class RailsJavaScriptFramework(private val presentationText: String, val codeName: String) {
        JQUERY("jQuery", "jquery"),
        REACT("React", "react"),
        ANGULAR("Angular", "angular"),
        VUE("Vue", "vue"),
        PROTOTYPE("Prototype", "prototype"),
        ELM("Elm", "elm"),
        STIMULUS("Stimulus", "stimulus"),
        IMPORTMAP("Importmap", "importmap"),
        WEBPACK("Webpack", "webpack"),
        ESBUILD("ESbuild", "esbuild"),
        ROLLUP("Rollup", "rollup"),
        BUN("Bun", "bun");

        override fun toString(): String = presentationText
    }

    companion object {
        /**
         * Fallback list used for any version that matches none of the version checks below.
         */
        private val RAILS_JAVASCRIPT_FRAMEWORKS: List<RailsJavaScriptFramework> = listOf(
            RailsJavaScriptFramework.JQUERY,
            RailsJavaScriptFramework.PROTOTYPE,
            RailsJavaScriptFramework.REACT
        )

        private val RAILS_5_1_JAVASCRIPT_FRAMEWORKS: List<RailsJavaScriptFramework> = listOf(
            RailsJavaScriptFramework.REACT,
            RailsJavaScriptFramework.VUE,
            RailsJavaScriptFramework.ANGULAR
        )

        private val RAILS_5_2_JAVASCRIPT_FRAMEWORKS: List<RailsJavaScriptFramework> = listOf(
            RailsJavaScriptFramework.REACT,
            RailsJavaScriptFramework.VUE,
            RailsJavaScriptFramework.ANGULAR,
            RailsJavaScriptFramework.ELM,
            RailsJavaScriptFramework.STIMULUS
        )

        /**
         * This list and the 7.1 list share no entries with the older lists. The 7.1 list is this
         * one plus BUN.
         */
        private val RAILS_7_JAVASCRIPT_FRAMEWORKS: List<RailsJavaScriptFramework> = listOf(
            RailsJavaScriptFramework.IMPORTMAP,
            RailsJavaScriptFramework.WEBPACK,
            RailsJavaScriptFramework.ESBUILD,
            RailsJavaScriptFramework.ROLLUP
        )
        private val RAILS_7_1_JAVASCRIPT_FRAMEWORKS = listOf(
            RailsJavaScriptFramework.IMPORTMAP,
            RailsJavaScriptFramework.WEBPACK,
            RailsJavaScriptFramework.ESBUILD,
            RailsJavaScriptFramework.ROLLUP,
            RailsJavaScriptFramework.BUN
        )

        /**
         * Checks run newest first and the first match wins. If a version satisfies both
         * isRails71OrHigher and isRails7OrHigher, the 7.1 list with BUN is returned. A version
         * matching no check gets the jQuery, Prototype and React list. The shared list instance is
         * returned, not a copy.
         */
        fun getKnownRailsJavaScriptFrameworks(railsVersion: String): List<RailsJavaScriptFramework> {
            return when {
                RailsUtil.isRails71OrHigher(railsVersion) -> RAILS_7_1_JAVASCRIPT_FRAMEWORKS
                RailsUtil.isRails7OrHigher(railsVersion) -> RAILS_7_JAVASCRIPT_FRAMEWORKS
                RailsUtil.isRails52OrHigher(railsVersion) -> RAILS_5_2_JAVASCRIPT_FRAMEWORKS
                RailsUtil.isRails51OrHigher(railsVersion) -> RAILS_5_1_JAVASCRIPT_FRAMEWORKS
                else -> RAILS_JAVASCRIPT_FRAMEWORKS
            }
        }
    }
}
