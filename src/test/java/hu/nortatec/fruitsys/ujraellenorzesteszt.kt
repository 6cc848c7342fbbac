package hu.nortatec.fruitsys

import android.os.Looper
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.Lifecycle
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.tamogatoszerver
import java.time.Duration

// Újraellenőrzés, amikor az app visszatér az előtérbe. ProcessLifecycleOwner
// folyamatszintű: ez a teszt saját JVM-ben fut (pom.xml), hogy más tesztek App-jai ne figyeljenek.
class ujraellenorzesteszt : alapteszt() {
    private fun hatterbe_es_vissza(s: ActivityScenario<fooldal>) {
        s.moveToState(Lifecycle.State.CREATED)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        s.moveToState(Lifecycle.State.RESUMED)
    }

    @Test fun visszatereskor_a_jogok_frissulnek_a_lejart_belepes_loginra_visz() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "hu.nortatec.fruitsys.androidx-startup")
        belepes.ment(app, "admin", "titok")
        belep()
        ActivityScenario.launch(fooldal::class.java).use { s ->
            latszik("Admin Aladár")
            szerver.felhasznalok["admin"] = tamogatoszerver.felhasznalo("admin", "titok", 1, "Admin Aladár", listOf("parositas"))
            hatterbe_es_vissza(s)
            varj("jogok frissültek") { "terminaltorles" !in belepes.jogok }
            compose.onNodeWithText("Terminál törlése").assertHasNoClickAction()
            szerver.felhasznalok.remove("admin")
            hatterbe_es_vissza(s)
            varj("loginra") { inditott()?.getStringExtra("uzenet") == "A belépés már nem érvényes, kérem jelentkezzen be újra!" }
            assertNull(belepes.betolt(app))
        }
    }
}
