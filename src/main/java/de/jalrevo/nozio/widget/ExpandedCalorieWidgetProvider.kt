/*
 * Provides the larger widget: the shared base provider set up with the EXPANDED variant.
 */
package de.jalrevo.nozio.widget

class ExpandedCalorieWidgetProvider : BaseCalorieWidgetProvider(WidgetVariant.EXPANDED)
