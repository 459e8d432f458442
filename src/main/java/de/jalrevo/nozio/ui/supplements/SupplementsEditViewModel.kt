package de.jalrevo.nozio.ui.supplements

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.jalrevo.nozio.data.repository.SupplementPlanItem
import de.jalrevo.nozio.data.repository.SupplementRepository
import de.jalrevo.nozio.notifications.SupplementReminderScheduler
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SupplementsEditViewModel(
    private val repository: SupplementRepository,
    context: Context,
) : ViewModel() {
    private val appContext = context.applicationContext

    val items: StateFlow<List<SupplementPlanItem>> = repository.observePlan()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun save(item: SupplementPlanItem) = change { repository.save(item) }

    fun delete(id: Long) = change { repository.delete(id) }

    // Every change re-plans the alarms from the whole stored plan.
    private fun change(block: suspend () -> Unit) {
        viewModelScope.launch {
            block()
            SupplementReminderScheduler.rescheduleAll(appContext, repository.getPlan())
        }
    }
}
