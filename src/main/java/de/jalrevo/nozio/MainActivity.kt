/*
 * Hosts the Compose UI and forwards widget launch actions into it. An action read from the
 * starting or a new intent goes into a state flow that `NozioApp` collects. `NozioApp` reports
 * back once it has handled the action, and the flow returns to NONE so the action is not handled
 * again. Each resume refreshes all calorie widgets in the background.
 */
package de.jalrevo.nozio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import de.jalrevo.nozio.widget.CalorieWidgetProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Main Activity - Entry point für die App
 */
class MainActivity : ComponentActivity() {
    /**
     * Holds the pending widget action. NONE means there is nothing to handle.
     */
    private val launchActionFlow = MutableStateFlow(WidgetLaunchAction.NONE)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Splash Screen installieren
        installSplashScreen()
        // `installSplashScreen` runs before `super.onCreate`, which the splash screen library
        // requires.
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // A recreated activity keeps its intent, whose action was already handled.
        if (savedInstanceState == null) launchActionFlow.value = extractWidgetLaunchAction(intent)
        setContent {
            val launchAction by launchActionFlow.collectAsState()
            NozioApp(
                launchAction = launchAction,
                onLaunchActionHandled = { launchActionFlow.value = WidgetLaunchAction.NONE },
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // The update runs on the IO dispatcher inside `lifecycleScope`, so the work is cancelled
        // when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            CalorieWidgetProvider.updateAll(this@MainActivity)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later reads of `intent` see this one rather than the
        // launch intent.
        setIntent(intent)
        launchActionFlow.value = extractWidgetLaunchAction(intent)
    }

    companion object {
        /**
         * `CLEAR_TOP` together with `SINGLE_TOP` lets an existing instance receive the intent
         * through `onNewIntent` instead of a new activity being stacked.
         */
        fun createIntent(context: Context, launchAction: WidgetLaunchAction): Intent =
            Intent(context, MainActivity::class.java)
                .addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                .putExtra("de.jalrevo.nozio.extra.WIDGET_LAUNCH_ACTION", launchAction.extraValue)
    }
}
