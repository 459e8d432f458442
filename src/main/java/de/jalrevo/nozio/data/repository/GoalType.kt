/*
 * Goal types, each paired with its stored string.
 */
package de.jalrevo.nozio.data.repository

enum class GoalType(val storageValue: String) {
    LOSE("lose"),
    MAINTAIN("maintain"),
    GAIN("gain"),
    NONE("none");

    companion object {
        fun fromStorageValue(value: String?): GoalType {
            // Null or unknown values fall back to MAINTAIN.
            return entries.firstOrNull { it.storageValue == value } ?: MAINTAIN
        }
    }
}
