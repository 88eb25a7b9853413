/*
 * Maps Brakeman confidence levels, read by Gson from "Weak", "Medium" and "High", to a label, a
 * rank from 1 to 3 and the inspection property that holds that level's highlight severity.
 */
package org.jetbrains.plugins.ruby.brakeman

import com.google.gson.annotations.SerializedName
import com.intellij.openapi.util.NlsContexts
import kotlin.reflect.KMutableProperty1

enum class Confidence(@NlsContexts.Label val displayName: String, val number: Int, val inspectionSettingsProperty: KMutableProperty1<BrakemanInspection, BrakemanHighlightSeverity>) {
    @SerializedName("Weak")
    WEAK("Weak", 1, BrakemanInspection::lowConfidenceMapping),
    @SerializedName("Medium")
    MEDIUM("Medium", 2, BrakemanInspection::mediumConfidenceMapping),
    @SerializedName("High")
    HIGH("High", 3, BrakemanInspection::highConfidenceMapping);
}
