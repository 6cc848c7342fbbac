package hu.nortatec.fruitsys

import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

// Terminál törlése.
class torlesteszt : alapteszt() {
    @Test fun gep_torlese_megerositessel_allapotlista_frissul() {
        belep()
        ActivityScenario.launch(terminaltorles::class.java).use {
            latszik("Barack Büfé")
            mezo(0).performTextInput("Alma")
            varj("szűrt lista") { !van("Barack Büfé") }
            kattint("Alma Bisztró")
            latszik("2. gép – Pult")
            assertTrue(van("felhős"))                    // a felhő címe mindkét képernyőn ugyanaz
            assertFalse(van("1. gép") || van("4. gép"))         // 2 alatti és használatlan gép nincs a listán
            kattint("Törlés", 0)
            latszik("Biztosan törli a gépet?")
            kattint("Törlés", 2)
            latszik("2. gép törlése elindítva.\nA felhő elvégezte a maga részét")
            latszik("törlés folyamatban")
            latszik("Admin Aladár")
            latszik("Terminál: várakozik")
            szerver.torlesek[0].terminal_kesz = "2026-12-15 10:00:00"
            compose.mainClock.advanceTimeBy(15_000)
            latszik("Terminál: kész 12-15 10:00")
            szerver.leallit()
            kattint("Alma Belváros")
            latszik("A szerver nem érhető el")
        }
    }
}
