/*
 * Lets the user search for an etterem, pick one of its telephely entries, list that site's
 * machines, and request a machine's deletion through a confirmation dialog, then follow that
 * deletion's progress. Typing in the search field starts a delayed etterem query. Choosing an
 * etterem loads its telephelyek, and choosing a telephely calls frissit, which reloads the
 * machines and the deletion list. frissit repeats every 15 seconds while a telephely is selected.
 * Every server call goes through hivas: the request runs on a background thread and the reply is
 * applied on the UI thread. A reply is dropped when the search text or selected telephely has
 * changed since the request.
 */
package hu.nortatec.fruitsys

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import org.json.JSONObject

// Terminál törlése: adatbázis és telephely kiválasztása után a gépek listája és a
// törlések állapota. Törlés mindig megerősítéssel.
class terminaltorles : FruitForm() {

    class etteremtype(val dbid: Long, val nev: String)
    class telephelytype(val dbnev: String, val nev: String, val serverip: String) {
        /**
         * True only when serverip equals the cloud host name, ignoring case; the telephely list
         * shows either the cloud label or the server IP from this flag.
         */
        val felhos get() = serverip.equals("felhoszerver.example", ignoreCase = true)
    }
    /**
     * torles is true while a deletion is already running for this machine; its Törlés button is
     * then disabled and the status line turns red.
     */
    class geptype(val gepid: Int, val gepnev: String, val lastused: String, val torles: Boolean)
    /**
     * terminalkesz and szerverkesz stay empty while that side is pending; otherwise they hold a
     * time string that allapotsor shortens with rovidido.
     */
    class torlestype(
        val gepid: Int, val gepnev: String, val kerte: String, val letrehozva: String,
        val terminalkesz: String, val szerverkesz: String
    )

    /**
     * Used as the LaunchedEffect key in torlesfelulet, so every keystroke restarts the 400 ms wait
     * before querying.
     */
    private var etteremkeres by mutableStateOf("")
    private val ettermek = mutableStateListOf<etteremtype>()
    /**
     * Selecting an etterem resets telephely and every list below it, so these fields only ever
     * describe one chain of selections.
     */
    private var etterem by mutableStateOf<etteremtype?>(null)
    private val telephelyek = mutableStateListOf<telephelytype>()
    private var telephely by mutableStateOf<telephelytype?>(null)
    private val gepek = mutableStateListOf<geptype>()
    private val torlesek = mutableStateListOf<torlestype>()

    private var uzenet by mutableStateOf("")
    private var uzenetjo by mutableStateOf(false)

    /**
     * Only calls made with homokora set raise this flag. While it is up, the search field and
     * Törlés buttons are disabled, torol refuses to start, and keremvarjon is shown.
     */
    private var fut by mutableStateOf(false)
    private var torlendo by mutableStateOf<geptype?>(null)     // megerősítő dialógus tárgya

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * Without a logged-in user the screen hands over to the login flow and returns before any
         * content is set.
         */
        if (belepes.user_id == -1L) { (application as App).loginra(""); return }
        setContent { torlesfelulet() }
    }

    /**
     * The thread is named after the endpoint. fut is cleared before the reply is processed, so the
     * handler may start a new blocking call. The result, this screen and vart are passed to
     * TerminaltorlesHivasAction inside vedett.
     */
    private fun hivas(vegpont: String, parameterek: Map<String, String>, homokora: Boolean, vart: (JSONObject) -> Unit) {
        if (homokora) fut = true
        Thread({
            val v = belepes.hivas(this, vegpont, parameterek)
            runOnUiThread {
                if (homokora) fut = false
                vedett { TerminaltorlesHivasAction(v, this, vart)() }
            }
        }, vegpont).start()
    }

    internal fun hiba(s: String) { uzenet = s; uzenetjo = false }

    /**
     * Captures the trimmed text at send time. If the user types "ab" and then "abc" before the
     * reply comes, the "ab" reply is discarded because "abc" != "ab".
     */
    private fun ettermeklekerdez() {
        val keres = etteremkeres.trim()
        hivas("parositas_ettermek.php", mapOf("keres" to keres), false) { j ->
            if (etteremkeres.trim() != keres) return@hivas // közben tovább gépelt
            val tomb = j.getJSONArray("ettermek")
            ettermek.clear()
            // dbid arrives as a string, and a non-numeric value becomes 0.
            for (i in 0 until tomb.length()) { val x = tomb.getJSONObject(i); ettermek.add(etteremtype(x.optString("dbid").toLongOrNull() ?: 0L, x.optString("nev"))) }
        }
    }

    internal fun etteremvalaszt(e: etteremtype) {
        // Dependent state is cleared before the request so the previous etterem's telephelyek and
        // machines never show under the new one.
        etterem = e; telephely = null; telephelyek.clear(); gepek.clear(); torlesek.clear(); uzenet = ""
        hivas("parositas_telephelyek.php", mapOf("dbid" to "${e.dbid}"), true) { j ->
            val tomb = j.getJSONArray("telephelyek")
            for (i in 0 until tomb.length()) { val x = tomb.getJSONObject(i); telephelyek.add(telephelytype(x.optString("dbnev"), x.optString("nev"), x.optString("serverip"))) }
            // Auto-selection reuses telephelyvalaszt, so a single site also triggers frissit
            // without a tap.
            if (telephelyek.size == 1) telephelyvalaszt(telephelyek[0]) // egy telephely → nem kell választani
        }
    }

    internal fun telephelyvalaszt(t: telephelytype) {
        telephely = t; uzenet = ""
        frissit()
    }

    // A gépek + törlések friss listája.
    private fun frissit() {
        // With no telephely selected there is nothing to refresh, which also makes the periodic
        // timer harmless.
        val t = telephely ?: return
        hivas("parositas_gepszamok.php", mapOf("dbnev" to t.dbnev), false) { j ->
            if (telephely?.dbnev != t.dbnev) return@hivas
            val tomb = j.getJSONArray("gepek")
            gepek.clear()
            for (i in 0 until tomb.length()) {
                val x = tomb.getJSONObject(i)
                val gepid = x.optInt("gepid")
                // optInt yields 0 for a missing gepid, so those entries fall under this rule too;
                // for example, gepid 0 and 1 are skipped and 2 is kept.
                if (gepid < 2) continue                                   // 2-nél kisebb gépszám kimarad
                // Only machines marked as used, or already being deleted, are listed.
                if (x.optInt("hasznalt") == 1 || x.optInt("torles") == 1)
                    gepek.add(geptype(gepid, x.optString("gepnev"), x.optString("lastused"), x.optInt("torles") == 1))
            }
        }
        // This request runs independently of the machine request, so the two lists may update in
        // either order.
        hivas("gep_torlesek.php", mapOf("dbnev" to t.dbnev), false) { j ->
            if (telephely?.dbnev != t.dbnev) return@hivas
            val tomb = j.getJSONArray("torlesek")
            torlesek.clear()
            for (i in 0 until tomb.length()) { val x = tomb.getJSONObject(i); torlesek.add(torlestype(x.optInt("gepid"), x.optString("gepnev"), x.optString("kerte"), x.optString("letrehozva"), x.optString("terminal_kesz"), x.optString("szerver_kesz"))) }
        }
    }

    /**
     * Runs only from the confirmation dialog. It does nothing when no telephely is selected or
     * another blocking call is running.
     */
    private fun torol(g: geptype) {
        val t = telephely ?: return
        if (fut) return
        hivas("gep_torles.php", mapOf("dbnev" to t.dbnev, "gepid" to "${g.gepid}"), true) { j ->
            uzenet = "${g.gepid}. gép törlése elindítva." +
                if (j.optInt("felhos") == 1) "\nA felhő elvégezte a maga részét, a terminál a következő jelentkezésekor törli magát."
                else "\nA helyi szerver egy percen belül, a terminál a következő jelentkezésekor végzi el a maga részét."
            // The message is shown in green, and frissit then reloads the lists so the machine
            // shows its in-progress state.
            uzenetjo = true
            frissit()
        }
    }

    // Legalább 16 karakteres időből az 5–16. karakter.
    private fun rovidido(s: String): String = if (s.length >= 16) s.substring(5, 16) else s

    @Composable
    private fun torlesfelulet() {
        // Changing the key cancels the previous coroutine, so the query runs only after 400 ms
        // without typing; it also runs once with empty text on first composition.
        LaunchedEffect(etteremkeres) { delay(400L); ettermeklekerdez() }
        // 15 másodpercenkénti frissítés, amíg van kiválasztott telephely (törlés állapota).
        LaunchedEffect(telephely) {
            // Selecting another telephely restarts this effect and its timer; clearing telephely
            // ends the loop at its next check.
            while (telephely != null) { delay(15000L); frissit() }
        }
        // Children of this Box are stacked, so the dialog and the wait indicator drawn after the
        // Column appear on top of it.
        Box(Modifier.fillMaxSize().background(fruitszin.sotetszurke), contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier.fillMaxSize().imePadding().padding(12.dp),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 20.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
            ) {
                FeketeGomb("Vissza", true, 100, 44) { finish() }
                Text("Terminál törlése", modifier = Modifier.weight(1f), color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                Spacer(Modifier.width(100.dp))
            }
            // weight(1f) gives this panel the height left under the header, and the panel scrolls
            // on its own.
            Column(
                modifier = Modifier.fillMaxWidth().weight(1f).clip(RoundedCornerShape(5.dp)).background(Color.White).border(1.dp, Color.Black, RoundedCornerShape(5.dp)).verticalScroll(rememberScrollState()).padding(12.dp),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                // --- étteremkeresés
                cimke("Adatbázis:")
                // Disabled while a blocking call runs, so the search cannot change mid-request.
                bevitelimezo(cimke = "", ertek = etteremkeres, valtozas = { etteremkeres = it }, modifier = Modifier.fillMaxWidth(), enabled = !fut)
                lista(160) {
                    if (ettermek.isEmpty()) ureslista("Nincs találat")
                    ettermek.forEach { e ->
                        listasor(e.nev, etterem?.dbid == e.dbid, "fruit_${e.dbid}") { etteremvalaszt(e) }
                    }
                }
                // --- étterem / telephely
                cimke("Étterem:")
                lista(120) {
                    if (etterem == null) ureslista("Előbb válasszon adatbázist")
                    telephelyek.forEach { t ->
                        listasor(t.nev, t.dbnev == telephely?.dbnev, if (t.felhos) "felhős" else "helyi szerver: ${t.serverip}") { telephelyvalaszt(t) }
                    }
                }
                // --- gépek
                cimke("Gépek:")
                // Only one empty-state message is shown: "no telephely" takes precedence over "no
                // machines".
                if (telephely == null) ureslista("Előbb válasszon éttermet")
                else if (gepek.isEmpty()) ureslista("Nincs regisztrált gép")
                gepek.forEach { g ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            Text("${g.gepid}. gép" + if (g.gepnev != "") " – ${g.gepnev}" else "", color = fruitszin.sotetszurke, fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                            Text(if (g.torles) "törlés folyamatban" else if (g.lastused != "") "utoljára: ${g.lastused}" else "", color = if (g.torles) fruitszin.piros else Color(0xFF777777), fontSize = 12.sp, maxLines = 1)
                        }
                        // Only sets torlendo, which opens the confirmation dialog; nothing is
                        // deleted here.
                        FeketeGomb("Törlés", !fut && !g.torles, 90, 44, 15, true) { torlendo = g }
                    }
                }
                // minLines keeps two lines reserved, so the layout does not jump when a message
                // appears or disappears.
                Text(uzenet, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), color = if (uzenetjo) fruitszin.zold else fruitszin.piros, fontSize = 15.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, minLines = 2)
                // --- törlések állapota
                cimke("Törlések (30 nap):")
                // The "Nincs" text appears only after a telephely is chosen, which avoids a
                // misleading empty message before selection.
                if (telephely != null && torlesek.isEmpty()) ureslista("Nincs")
                torlesek.forEach { tl ->
                    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text("${tl.gepid}. gép" + (if (tl.gepnev != "") " – ${tl.gepnev}" else "") + "  (${rovidido(tl.letrehozva)}" + (if (tl.kerte != "") ", ${tl.kerte}" else "") + ")",
                            color = fruitszin.sotetszurke, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                        allapotsor("Terminál", tl.terminalkesz)
                        allapotsor("Szerver", tl.szerverkesz)
                    }
                }
            }
            }
            // Both overlays are composed last so they cover the whole screen content.
            torlesmegerosites()
            keremvarjon(fut)
        }
    }

    @Composable
    private fun allapotsor(nev: String, ido: String) {
        // An empty time means that side is still pending (orange). Otherwise it shows green with
        // the time shortened by rovidido.
        Text("$nev: " + (if (ido != "") "kész ${rovidido(ido)}" else "várakozik"),
            color = if (ido != "") fruitszin.zold else Color(0xFFB07000), fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }

    @Composable
    private fun cimke(szoveg: String) {
        Text(szoveg, modifier = Modifier.padding(top = 8.dp, bottom = 2.dp), color = fruitszin.sotetszurke, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }

    @Composable
    private fun lista(magassag: Int, tartalom: @Composable () -> Unit) {
        Column(
            modifier = Modifier.fillMaxWidth().height(magassag.dp).border(1.dp, Color.Black).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) { tartalom() }
    }

    @Composable
    private fun ureslista(szoveg: String) {
        Text(szoveg, modifier = Modifier.padding(10.dp), color = Color(0xFF999999), fontSize = 14.sp)
    }

    // Megerősítő ablak; a törlés csak innen indul.
    @Composable
    private fun torlesmegerosites() {
        // With torlendo null the dialog is not composed at all.
        val g = torlendo ?: return
        // A half-transparent backdrop fills the screen behind the dialog box.
        Box(Modifier.fillMaxSize().background(Color(0x7F000000)).nemvillanokatt(), contentAlignment = Alignment.Center) {
            Column(
                modifier = Modifier.padding(30.dp).fillMaxWidth().clip(RoundedCornerShape(5.dp)).background(Color.White).border(2.dp, Color.Black, RoundedCornerShape(5.dp)).padding(16.dp),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                Text("Biztosan törli a gépet?", color = fruitszin.sotetszurke, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(8.dp))
                // The second line names the currently selected telephely, or stays empty if none
                // is selected.
                Text("${g.gepid}. gép" + (if (g.gepnev != "") " – ${g.gepnev}" else "") + "\n${telephely?.nev ?: ""}",
                    color = fruitszin.sotetszurke, fontSize = 15.sp)
                Spacer(Modifier.height(6.dp))
                Text("A terminál törli magát és párosításra vár; ha van fel nem küldött forgalma, az adatbázisát elmenti.",
                    color = Color(0xFF777777), fontSize = 13.sp)
                Spacer(Modifier.height(16.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) { FeketeGomb("Mégsem", true, 0) { torlendo = null } }
                    Spacer(Modifier.width(10.dp))
                    // torlendo is cleared first so the dialog closes even when torol returns early
                    // because a call is running.
                    Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) { FeketeGomb("Törlés", true, 0, piros = true) { torlendo = null; torol(g) } }
                }
            }
        }
    }
}
