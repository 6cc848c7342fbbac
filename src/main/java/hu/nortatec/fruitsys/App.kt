/*
 * Installs a process-wide cookie manager that accepts cookies only from the original server, then
 * rechecks the stored login on a background thread each time the process comes to the foreground.
 * The recheck starts only when none is running, FruitForm.elol is not a login screen and
 * belepes.user_id is not -1. A missing stored login or hibakod 2 clears the stored data and opens
 * login, while hibakod 0 refreshes belepes.jogok. loginra opens login in a fresh task and adds the
 * message only when it is not empty.
 */
package hu.nortatec.fruitsys

import android.app.Application
import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy

class App : Application() {
    /**
     * Read on the main thread and reset from the worker thread, so Volatile makes that reset
     * visible.
     */
    @Volatile
    private var ellenorzesfut = false

    override fun onCreate() {
        super.onCreate()
        CookieHandler.setDefault(CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER))
        // amikor az app előtérbe kerül, újraellenőrzi a belépést
        ProcessLifecycleOwner.get().lifecycle.addObserver( object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                vedett { ujraellenoriz() }
            }
        } )
    }

    internal fun ujraellenoriz() {
        if (!ellenorzesfut && FruitForm.elol !is login && belepes.user_id != -1L) {
            // With no stored login, the user is logged out without a message.
            val belepve = belepes.betolt(this) ?: return kileptet("")

            ellenorzesfut = true
            Thread( {
                try {
                    val valasz = belepes.ellenoriz(belepve.first, belepve.second)
                    if (valasz.hibakod == 2) {
                        kileptet( "A belépés már nem érvényes, kérem jelentkezzen be újra!" )
                    } else if (valasz.hibakod == 0) {
                        belepes.jogok = valasz.jogok
                    }
                } finally {
                    // The flag is reset even if ellenoriz throws, so a later foreground entry can
                    // retry.
                    ellenorzesfut = false
                }
            }, "ujraellenoriz" ).start()
        }
    }

    fun kileptet(uzenet: String) {
        belepes.torol(this)
        loginra(uzenet)
    }

    fun loginra(uzenet: String) {
        val intent = Intent(this, login::class.java).apply {
            // NEW_TASK is required when starting from the Application context, and CLEAR_TASK
            // drops the existing back stack.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        if (uzenet != "") {
            intent.putExtra("uzenet", uzenet)
        }
        startActivity(intent)
    }
}
