/*
 * Three portion sizes, each pairing a lowercase value string with a German label.
 */
package de.jalrevo.nozio.ui.search

enum class PortionOption(val value: String, val label: String) {
    SMALL("small", "Klein"),
    MEDIUM("medium", "Mittel"),
    LARGE("large", "Gross")
}
