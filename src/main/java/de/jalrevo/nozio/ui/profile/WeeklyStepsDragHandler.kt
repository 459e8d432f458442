/*
 * Turns horizontal drags on the weekly steps view into week changes. While dragging, the offset
 * follows the finger, clamped to a limit derived from the container width. On release, the offset
 * and a 72 px threshold decide whether to move to the previous or next week or do nothing. The
 * offset then animates back to zero.
 */
package de.jalrevo.nozio.ui.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.material3.MotionScheme
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WeeklyStepsDragHandler(
    private val dragOffsetPx: Animatable<Float, AnimationVector1D>,
    private val isCurrentWeek: Boolean,
    private val onPreviousWeek: () -> Unit,
    private val onNextWeek: () -> Unit,
    private val coroutineScope: CoroutineScope,
    private val expressiveMotion: MotionScheme,
    private val dragContainerWidthPx: MutableIntState,
) : PointerInputEventHandler {
    /**
     * Both ends of a gesture, release or cancel, return the offset to zero with the motion
     * scheme's spatial spec; only release can change the week.
     */
    override suspend fun PointerInputScope.invoke() {
        detectHorizontalDragGestures(
            onDragEnd = {
                val swipeAction = resolveWeekSwipeAction(
                    dragOffsetPx = dragOffsetPx.value,
                    dragThresholdPx = 72f,
                    isCurrentWeek = isCurrentWeek,
                )
                when (swipeAction) {
                    WeeklySwipeAction.PREVIOUS -> onPreviousWeek()
                    WeeklySwipeAction.NEXT -> onNextWeek()
                    WeeklySwipeAction.NONE -> Unit
                }
                coroutineScope.launch { dragOffsetPx.animateTo(0f, expressiveMotion.defaultSpatialSpec()) }
            },
            onDragCancel = {
                coroutineScope.launch { dragOffsetPx.animateTo(0f, expressiveMotion.defaultSpatialSpec()) }
            },
            onHorizontalDrag = { change, dragAmount ->
                val maxDragPx = resolveSwipeMaxDragPx(dragContainerWidthPx.intValue)
                val nextDragPx = (dragOffsetPx.value + dragAmount).coerceIn(-maxDragPx, maxDragPx)
                coroutineScope.launch { dragOffsetPx.snapTo(nextDragPx) }
                change.consume()
            },
        )
    }
}
