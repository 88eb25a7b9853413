/*
 * Holds a parsed Brakeman JSON report of warnings and errors, plus a shared pretty-printing Gson
 * that maps snake_case JSON keys to camelCase fields.
 */
package org.jetbrains.plugins.ruby.brakeman

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

data class BrakemanResponse(
        val warnings: List<Warning>,
        val errors: List<Error>
)

val gson: Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .setPrettyPrinting()
        .create()
