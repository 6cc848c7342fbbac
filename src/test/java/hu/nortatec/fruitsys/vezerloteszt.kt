package hu.nortatec.fruitsys

import android.util.Log
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

// A közös vezérlők (FeketeGomb.kt).
class vezerloteszt : alapteszt() {
    @Test fun kattintasvedo_a_masodik_gyors_koppintast_eldobja() {
        belep()
        ActivityScenario.launch(fooldal::class.java).use {
            latszik("Párosítás")
            val sor = compose.onNodeWithText("Párosítás", useUnmergedTree = true)
            sor.performClick()
            sor.performClick()
            assertEquals(parositas::class.java.name, inditott()?.component?.className)
            assertNull(inditott())
            kattint("Párosítás")
            assertEquals(parositas::class.java.name, inditott()?.component?.className)
        }
    }

    @Test fun kattintasban_dobott_kivetel_naplozva_nem_szall_tovabb() {
        egykatt { throw IllegalStateException("próba") }
        val naplo = ShadowLog.getLogsForTag("fruitsys").single()
        assertEquals(Log.ERROR, naplo.type)
        assertTrue(naplo.msg.startsWith("próba\njava.lang.IllegalStateException: próba"))
    }

    @Test fun megszakitott_nyomas_nem_kattint() {
        ActivityScenario.launch(login::class.java).use {
            latszik("Belépés")
            compose.onNodeWithText("Belépés").performTouchInput { down(center); moveBy(Offset(0f, 3000f)); up() }
            compose.waitForIdle()
            assertFalse(van("Adja meg"))
            kattint("Belépés")
            latszik("Adja meg a felhasználónevet és a jelszót!")
        }
    }
}
