/*
 * Builds filter chip colors whose selected state is a solid fill in the theme's primary color,
 * with the label and both icons in onPrimary. Unselected colors keep the FilterChipDefaults
 * values.
 */
package de.jalrevo.nozio.ui.common

import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableChipColors
import androidx.compose.runtime.Composable

@Composable
fun solidSelectionChipColors(): SelectableChipColors =
    FilterChipDefaults.filterChipColors(
        selectedContainerColor = MaterialTheme.colorScheme.primary,
        selectedLabelColor = MaterialTheme.colorScheme.onPrimary,
        selectedLeadingIconColor = MaterialTheme.colorScheme.onPrimary,
        selectedTrailingIconColor = MaterialTheme.colorScheme.onPrimary,
    )
