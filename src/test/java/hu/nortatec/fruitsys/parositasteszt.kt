package hu.nortatec.fruitsys

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

// Párosítás, függő párosítások, a szerverhívások hibái.
class parositasteszt : alapteszt() {
    private fun kepernyo(etterem: String, teendo: () -> Unit) {
        belepes.ment(app, "admin", "titok")
        belep()
        ActivityScenario.launch(parositas::class.java).use {
            latszik("Alma Bisztró")
            mezo(0).performTextInput(etterem.substring(0, 4))
            varj("szűrt lista") { !van(if (etterem == "Alma Bisztró") "Barack Büfé" else "Alma Bisztró") }
            kattint(etterem)
            teendo()
        }
    }

    @Test fun etterem_keresese_telephely_es_szerverleiras() = kepernyo("Citrom Étterem") {
        latszik("Citrom Buda")
        assertFalse(van("Helyi szerver"))                      // két telephely: nincs azonnali választás
        kattint("Citrom Buda")
        latszik("Helyi szerver: kassza.citrom-buda.local\nAdatbázis: citrom_buda\nFruitSync: utoljára 2026-12-14 09:30:00")
        kattint("Citrom Pest")
        latszik("Ehhez az étteremhez nincs szerveradat: nem lehet párosítani!")
    }

    @Test fun felhos_telephely_egyedul_azonnal_valasztva() = kepernyo("Alma Bisztró") {
        latszik("Felhős étterem (felhoszerver.example)")
        assertFalse(van("Adatok letöltése a felhőből"))
    }

    @Test fun gepszam_ellenorzes() = kepernyo("Barack Büfé") {
        latszik("Helyi szerver: kassza.barack.local")
        kattint("Automata kiosztás")
        latszik("Foglalt: 1, 2")
        mezo(1).performTextReplacement("1")
        latszik("A gépszám legalább 2")
        mezo(1).performTextReplacement("2")
        latszik("A 2. gépszám foglalt")
        mezo(1).performTextReplacement("3")
        varj("nincs hiba") { !van("gépszám") }
        kattint("Barack Pécs")                                  // a már választott telephely: a választás marad
        mezo(1).assertTextEquals("3")
    }

    @Test fun varo_gep_parositasa_uzenet_es_frissult_listak() = kepernyo("Barack Büfé") {
        latszik("Helyi szerver: kassza.barack.local")
        kattint("Automata kiosztás")
        mezo(1).performTextReplacement("3")
        kattint("2. gép – Kassza")
        latszik("Helyi szerveres étterem: a beállításokat")
        kattint("Adatok letöltése a felhőből")
        mezo(2).performTextInput("4711")
        varj("szűrt gépek") { !van("PSW-5001") }
        kattint("PSW-4711")
        kattint("Párosítás", 1)
        latszik("PSW-4711 párosítva: Barack Pécs, 3. gép\nA gép a következő indításkor / ellenőrzéskor veszi fel.")
        latszik("Barack Pécs · 3. gép · átvesz: 2. gép · felhőből tölt")
        assertEquals(listOf("PSW-4712", "PSW-5001"), szerver.varok.map { it.gepnev })
        kattint("Automata kiosztás")
        latszik("Foglalt: 1, 2, 3")
    }

    @Test fun fuggo_parositas_torlese_megerositessel() {
        szerver.parositasok.add(stubs.tamogatoszerver.parosito(7, "PSW-0042", "fruit_102", 0, 0, false))
        kepernyo("Barack Büfé") {
            latszik("Barack Pécs · automata gépszám")
            kattint("Törlés")
            latszik("Biztosan törli a párosítást?")
            kattint("Mégsem")
            varj("bezárva") { !van("Biztosan törli") }
            kattint("Törlés")
            kattint("Törlés", 1)
            latszik("PSW-0042 párosítása törölve")
            assertEquals(0, szerver.parositasok.size)
        }
    }

    @Test fun hivas_hibai_lejart_belepes_nincs_szerver_es_szerverhiba() = kepernyo("Barack Büfé") {
        latszik("Helyi szerver: kassza.barack.local")
        mezo(1).performTextInput("4711")
        varj("szűrt gépek") { !van("PSW-5001") }
        szerver.varok.removeIf { it.gepnev == "PSW-4711" }   // közben más párosította
        kattint("PSW-4711")
        kattint("Párosítás", 1)
        latszik("A gép nem vár párosításra")
        szerver.munkamenetek.clear()
        kattint("Barack Büfé")
        varj("loginra") { inditott()?.getStringExtra("uzenet") == "A belépés már nem érvényes, kérem jelentkezzen be újra!" }
        assertNull(belepes.betolt(app))
        szerver.leallit()
        kattint("Barack Büfé")
        latszik("A szerver nem érhető el")
    }
}
