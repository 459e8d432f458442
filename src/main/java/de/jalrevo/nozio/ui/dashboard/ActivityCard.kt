package de.jalrevo.nozio.ui.dashboard

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.jalrevo.nozio.ui.common.NozioCardContainer

private const val STEP_INCREMENT = 1000L

/** Today's steps: changed by ±1000 or typed, stored with "Schritte speichern". */
@Composable
fun ActivityCard(
    savedSteps: Long,
    onSaveSteps: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    var steps by rememberSaveable(savedSteps) { mutableLongStateOf(savedSteps) }
    NozioCardContainer(modifier = modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { steps = (steps - STEP_INCREMENT).coerceAtLeast(0L) }, content = removeIcon)
            OutlinedTextField(
                value = steps.toString(),
                onValueChange = { text -> text.toLongOrNull()?.let { steps = it } },
                label = stepsLabel,
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
            IconButton(onClick = { steps += STEP_INCREMENT }, content = addIcon)
        }
        Button(
            onClick = { onSaveSteps(steps) },
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            content = saveStepsButtonLabel,
        )
    }
}
