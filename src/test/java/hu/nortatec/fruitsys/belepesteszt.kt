package hu.nortatec.fruitsys

import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.CookieHandler
import java.net.CookieManager

// Indulás, belépés, automatikus belépés, főoldal.
class belepesteszt : alapteszt() {
    private fun indit(osztaly: Class<*>) = inditott()?.component?.className == osztaly.name

    @Test fun indulaskor_az_app_a_login_kepernyot_nyitja() {
        assertTrue(CookieHandler.getDefault() is CookieManager)
        val indito = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(login::class.java.name, indito.component?.className)
        ActivityScenario.launch<login>(indito).use { latszik("Belépés") }
    }

    @Test fun jo_belepes_a_fooldalt_nyitja_es_menti_a_belepest() {
        ActivityScenario.launch(login::class.java).use {
            mezo(0).performTextInput("admin")
            mezo(1).performTextInput("titok")
            kattint("Belépés")
            varj("fooldal indul") { indit(fooldal::class.java) }
            assertEquals("Admin Aladár", belepes.user_name)
            assertEquals(Pair("admin", "titok"), belepes.betolt(app))
        }
    }

    @Test fun ures_mezo_uzenetet_ad_es_nem_hiv() {
        szerver.leallit()   // egy hívás "A szerver nem érhető el"-t adna
        ActivityScenario.launch(login::class.java).use {
            mezo(0).performTextInput("admin")
            kattint("Belépés")
            latszik("Adja meg a felhasználónevet és a jelszót!")
            Thread.sleep(300); compose.waitForIdle()
            assertFalse(van("A szerver nem érhető el"))
        }
    }

    @Test fun mentett_belepessel_magatol_belep() {
        belepes.ment(app, "admin", "titok")
        ActivityScenario.launch(login::class.java).use {
            varj("fooldal indul") { indit(fooldal::class.java) }
            assertEquals(1L, belepes.user_id)
        }
    }

    @Test fun elutasitott_belepes_uzenet_jelszo_torolve_mentes_torolve() {
        belepes.ment(app, "admin", "regi")
        ActivityScenario.launch(login::class.java).use {
            latszik("Hibás felhasználónév vagy jelszó!")
            mezo(1).assertTextEquals("")
            assertNull(belepes.betolt(app))
        }
    }

    @Test fun elerhetetlen_szervernel_uzenet_a_mentes_marad() {
        belepes.ment(app, "admin", "titok")
        szerver.leallit()
        ActivityScenario.launch(login::class.java).use {
            latszik("A szerver nem érhető el")
            assertEquals(Pair("admin", "titok"), belepes.betolt(app))
        }
    }

    @Test fun fooldal_sorai_megnyitjak_a_kepernyoket_a_kilepes_a_loginra_visz() {
        belepes.ment(app, "admin", "titok")
        belep()
        ActivityScenario.launch(fooldal::class.java).use {
            latszik("Admin Aladár")
            kattint("Párosítás")
            assertTrue(indit(parositas::class.java))
            kattint("Terminál törlése")
            assertTrue(indit(terminaltorles::class.java))
            kattint("Kilépés")
            assertTrue(indit(login::class.java))
            assertNull(belepes.betolt(app))
        }
    }

    @Test fun fooldal_jog_nelkul_tiltott_sor_belepes_nelkul_login() {
        belep("parosito", "titok2")
        ActivityScenario.launch(fooldal::class.java).use {
            latszik("Párosító Piroska")
            compose.onNodeWithText("Terminál törlése").assertHasNoClickAction()
        }
        belepes.torol(app)
        ActivityScenario.launch(fooldal::class.java).use { assertTrue(indit(login::class.java)) }
    }
}
