package hu.nortatec.fruitsys

import android.util.Log

object globals {
    /** Hiba naplózása az Android naplójába. */
    fun hiba(szoveg: String) {
        Log.e("fruitsys", szoveg)
    }

    /** A kivétel veremkiírása szövegként, az üzenet után fűzéshez. */
    fun stacktrace(e: Exception): String = "\n" + e.stackTraceToString()
}
