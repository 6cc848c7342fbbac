package hu.nortatec.fruitsys

import android.os.SystemClock

// Dupla kattintás elleni védelem: az utoljára átengedett kattintás után egy rövid ideig
// minden további kattintás elvész.
object kattintasvedo {
    private const val ablak = 500L
    private var utolso = Long.MIN_VALUE / 2

    @Synchronized
    fun mehet(): Boolean {
        val most = SystemClock.elapsedRealtime()
        if (most - utolso < ablak) return false
        utolso = most
        return true
    }
}
