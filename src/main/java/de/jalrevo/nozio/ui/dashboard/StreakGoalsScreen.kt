package de.jalrevo.nozio.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.jalrevo.nozio.ui.common.NozioCardContainer
import de.jalrevo.nozio.ui.icons.LocalIconSet
import java.time.format.TextStyle
import java.util.Locale

/** The current streak and the tracked state of the last days (route streak/goals). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StreakGoalsScreen(viewModel: DashboardViewModel, onBack: () -> Unit) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Streak") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(de.jalrevo.nozio.ui.icons.Icons.ArrowBack(LocalIconSet.current), contentDescription = "Zurück")
                    }
                },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            NozioCardContainer(highlighted = true) {
                Text("${state.streak.streak} Tage in Folge", style = MaterialTheme.typography.headlineSmall)
                if (state.streak.isFrozen) Text("Heute noch nichts eingetragen – die Streak ist eingefroren.")
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                state.streakDays.forEach { day ->
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(day.date.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.GERMAN))
                        Icon(
                            if (day.isTracked) Icons.Default.CheckCircle else Icons.Default.RadioButtonUnchecked,
                            contentDescription = if (day.isTracked) "erfasst" else "nicht erfasst",
                            tint = if (day.isTracked) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline,
                        )
                    }
                }
            }
        }
    }
}
