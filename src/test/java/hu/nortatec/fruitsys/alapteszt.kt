package hu.nortatec.fruitsys

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.tamogatoszerver
import java.nio.file.Path
import java.time.Duration

// Közös alap: friss stand-in szerver szabad porton, a beállítás rá mutat, senki sincs belépve.
@RunWith(RobolectricTestRunner::class)
abstract class alapteszt {
    @get:Rule val compose = createEmptyComposeRule()
    lateinit var szerver: tamogatoszerver
    val app: App get() = ApplicationProvider.getApplicationContext()

    @Before fun alapindit() {
        szerver = tamogatoszerver.indit(0, Path.of("stubs/adatok.txt"))
        System.setProperty("fruitsys.api_url", "http://127.0.0.1:${szerver.port()}/")
        belepes.torol(app)
        // Robolectric's clock starts anew each test; the click guard remembers the last test's clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(++tesztek))
    }

    companion object { var tesztek = 0L }

    @After fun alapleallit() = szerver.leallit()

    /** Belépés úgy, ahogy a login képernyő teszi. */
    fun belep(user: String = "admin", jelszo: String = "titok") {
        val v = belepes.ellenoriz(user, jelszo)
        belepes.user_id = v.user_id; belepes.user_name = v.user_name; belepes.jogok = v.jogok
    }

    /** A szálak válaszai a fő szálra érkeznek: addig futtatja azt, amíg a feltétel teljesül. */
    fun varj(leiras: String, feltetel: () -> Boolean) = compose.waitUntil(leiras, 5000) {
        shadowOf(Looper.getMainLooper()).idle(); feltetel() }

    fun van(szoveg: String) = compose.onAllNodes(hasText(szoveg, substring = true)).fetchSemanticsNodes().isNotEmpty()

    fun latszik(szoveg: String) = varj(szoveg) { van(szoveg) }

    fun mezo(i: Int): SemanticsNodeInteraction = compose.onAllNodes(hasSetTextAction())[i]

    /** Kattintás a kattintásvédő ablakán túl, mint egy ember. */
    fun kattint(n: SemanticsNodeInteraction) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        n.performClick()
        compose.waitForIdle()
    }

    fun kattint(szoveg: String, i: Int = 0) = kattint(compose.onAllNodesWithText(szoveg, useUnmergedTree = true)[i])

    fun inditott(): Intent? = shadowOf(app).nextStartedActivity
}
