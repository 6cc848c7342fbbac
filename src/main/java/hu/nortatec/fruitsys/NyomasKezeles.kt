/*
 * Press handler that sets lenyomva while pressed and clears it on release or cancel. Only a real
 * release runs aktkatt through egykatt, reading aktkatt then so the newest action is used.
 */
package hu.nortatec.fruitsys

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

suspend inline fun PressGestureScope.nyomasKezeles(enabled: Boolean, lenyomva: MutableState<Boolean>, aktkatt: State<() -> Unit>, offset: Offset) {
    if (!enabled) return

    lenyomva.value = true
    tryAwaitRelease().also {
        lenyomva.value = false
        if (it) egykatt { aktkatt.value.invoke() }
    }
}
