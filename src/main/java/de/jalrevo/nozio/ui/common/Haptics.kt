/*
 * Gives short tactile feedback, preferring the view's built-in haptic constants and falling back
 * to a direct vibrator pulse only when the view reports none was performed.
 */
package de.jalrevo.nozio.ui.common

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.HapticFeedbackConstants
import android.view.View

fun triggerNozioHapticFeedback(
    context: Context,
    view: View,
) {
    // On API 30 and later CONFIRM is tried first and KEYBOARD_TAP only if CONFIRM was not
    // performed; older versions go straight to KEYBOARD_TAP.
    val handled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        view.performHapticFeedback(HapticFeedbackConstants.CONFIRM) ||
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
    } else {
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
    }

    if (!handled) {
        performVibrationFallback(context)
    }
}

@Suppress("DEPRECATION")
private fun performVibrationFallback(context: Context) {
    // Returns silently when no vibrator service exists or the device lacks vibration hardware;
    // otherwise fires one 24 ms pulse at default strength.
    val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        context.getSystemService(VibratorManager::class.java)?.defaultVibrator
    } else {
        context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    } ?: return

    if (!vibrator.hasVibrator()) return
    vibrator.vibrate(
        VibrationEffect.createOneShot(
            24L,
            VibrationEffect.DEFAULT_AMPLITUDE,
        ),
    )
}
