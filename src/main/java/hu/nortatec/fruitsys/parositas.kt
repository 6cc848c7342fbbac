/*
 * Runs a Compose screen that pairs a machine waiting in a queue with a restaurant site
 * (telephely), and lists and deletes the pairings still waiting to be picked up. The user works
 * top to bottom: search and pick a database (etterem), then a site, then choose a machine number,
 * a settings source and a cloud-download flag, then pick a waiting machine (gep) and press the
 * button. Every server request goes through hivas, which calls belepes.hivas on a background
 * thread and hands the JSON reply back on the UI thread. All screen data lives in Compose state
 * fields that the reply handlers rewrite, so the UI redraws on its own. The fut flag is set while
 * a blocking request runs, and it disables the controls and the buttons.
 */
package hu.nortatec.fruitsys

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import org.json.JSONObject

// Gépek párosítása éttermekhez (telephelyekhez), a felvételre váró párosítások kezelése.
class parositas : FruitForm() {

    // ---- Modell ----
    class etteremtype(val dbid: Long, val nev: String)
    /**
     * The felhos getter is recomputed on every read as a case-insensitive match of serverip
     * against one fixed cloud host name. An empty fruitsync makes szerverleiras show the "has not
     * reported for a day" text.
     */
    class telephelytype(
        val dbnev: String, val nev: String, val serverip: String,
        val szerverdb: String, val fruitsync: String = ""
    ) { val felhos get() = serverip.equals("felhoszerver.example", true) }
    /**
     * A number counts as foglalt if it is either used (hasznalt) or pending (fuggo), so a number
     * held by a pairing not yet picked up is also refused. Only entries with beallitas > 0 are
     * offered as settings sources.
     */
    class gepszamtype(
        val gepid: Int, val gepnev: String, val lastused: String,
        val hasznalt: Boolean, val fuggo: Boolean, val beallitas: Int
    ) { val foglalt get() = hasznalt || fuggo }
    class geptype(
        val gepnev: String, val lastused: String
    )
    /**
     * A kert_gepid of 0 means automatic numbering and a forras_gepid of 0 means no settings
     * take-over, as parosleiras shows.
     */
    class parostype(
        val fruitid: Long, val gepnev: String, val dbnev: String,
        val kert_gepid: Int, val forras_gepid: Int, val felholetoltes: Boolean
    )

    // ---- Állapot ----
    private var etteremkeres by mutableStateOf("")
    /**
     * Search results for etteremkeres; ettermeklekerdez replaces the whole list on every reply.
     */
    private val ettermek = mutableStateListOf<etteremtype>()
    /**
     * The selected database; list rows are marked as selected by comparing dbid, not by object
     * identity.
     */
    private var etterem by mutableStateOf<etteremtype?>(null)
    private val telephelyek = mutableStateListOf<telephelytype>()
    /**
     * Null until a site is chosen; while null, the number, settings and cloud section is hidden
     * and the pairing button stays disabled.
     */
    internal var telephely by mutableStateOf<telephelytype?>(null)
    private val gepszamok = mutableStateListOf<gepszamtype>()
    /**
     * While true, gepszam is ignored: gepszamhiba returns no error and parosit sends kert_gepid 0.
     */
    private var automata by mutableStateOf(true)
    /**
     * The input filter keeps at most 4 digits, so toInt in parosit cannot overflow; for example
     * "0123" becomes 123.
     */
    private var gepszam by mutableStateOf("")
    internal var forrasgep by mutableStateOf(0)          // beállítás-átvétel forrás gépszáma (0 = nem vesz át)
    /**
     * It is sent as "1" only when the chosen site is not the cloud host, even if it stays checked.
     */
    private var felholetoltes by mutableStateOf(false)
    private var gepkeres by mutableStateOf("")
    private val gepek = mutableStateListOf<geptype>()
    internal var gep by mutableStateOf<geptype?>(null)

    /**
     * The pairings for the chosen database that have not been picked up yet; parositasoktolt
     * refills the list from the replies of the etterem, save and delete calls.
     */
    private val parositasok = mutableStateListOf<parostype>()
    /**
     * Shown in green when uzenetjo is true and in red otherwise; hiba always sets it to red.
     */
    private var uzenet by mutableStateOf("")
    private var uzenetjo by mutableStateOf(false)
    /**
     * True only during hivas calls with homokora = true; the search and number queries do not set
     * it, so typing is never blocked.
     */
    private var fut by mutableStateOf(false)
    /**
     * While non-null, torlesmegerosites draws the confirmation dialog over the screen.
     */
    private var torlendo by mutableStateOf<parostype?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * When the user id is -1, loginra is called and onCreate returns before setContent, so no
         * part of this screen is built.
         */
        if (belepes.user_id == -1L) { (application as App).loginra(""); return }
        setContent { parositasfelulet() }
    }

    /** Közös hívó: homokórával (ha kell), hibaellenőrzéssel. */
    private fun hivas(vegpont: String, parameterek: Map<String, String>,
                      homokora: Boolean, vart: (JSONObject) -> Unit) {
        // fut is set on the calling thread before the worker starts, so buttons disable in the
        // same frame and a second tap is caught by the fut checks.
        if (homokora) fut = true
        // The network call runs on a thread named after the endpoint, and every state change waits
        // for runOnUiThread, because Compose state is written only from the main thread here.
        Thread({
            val j = belepes.hivas(this, vegpont, parameterek)
            runOnUiThread {
                // The busy flag is cleared before the reply is examined, so it drops whether the
                // call failed, returned an error code or succeeded.
                if (homokora) fut = false
                // No reply, hibakod 2 (logout), another code (message, pairings still refreshed)
                // or success: ParositasHivasAction tells them apart.
                vedett { ParositasHivasAction(j, this, vart)() }
            }
        }, vegpont).start()
    }

    /**
     * Shows szoveg as a red message in the action area.
     */
    internal fun hiba(szoveg: String) { uzenet = szoveg; uzenetjo = false }

    // ========================================================================
    //  ÉTTEREM
    // ========================================================================

    private fun ettermeklekerdez() {
        // The trimmed text is captured so that a late reply can be checked against the current
        // text. For example, a reply for "pi" that arrives after the user typed "piz" is dropped.
        val keres = etteremkeres.trim()
        hivas("parositas_ettermek.php", mapOf("keres" to keres), false) { j ->
            if (etteremkeres.trim() != keres) return@hivas  // közben tovább gépelt
            val a = j.getJSONArray("ettermek")
            // An empty result array leaves the list empty, which shows "Nincs találat". A dbid
            // that does not parse becomes 0.
            ettermek.clear()
            for (i in 0 until a.length()) {
                val o = a.getJSONObject(i)
                ettermek.add(etteremtype(o.optString("dbid").toLongOrNull() ?: 0, o.optString("nev")))
            }
        }
    }

    internal fun etteremvalaszt(e: etteremtype) {
        // Everything that depends on the database is cleared before the request, so sites, numbers
        // and pairings from the old database never show next to the new one. The selected waiting
        // machine (gep) is kept.
        etterem = e; telephely = null; telephelyek.clear(); gepszamok.clear()
        parositasok.clear(); uzenet = ""
        hivas("parositas_telephelyek.php", mapOf("dbid" to e.dbid.toString()), true) { j ->
            val a = j.getJSONArray("telephelyek")
            for (i in 0 until a.length()) {
                val o = a.getJSONObject(i)
                telephelyek.add(telephelytype(
                    o.optString("dbnev"), o.optString("nev"), o.optString("serverip"),
                    o.optString("szerverdb"), o.optString("fruitsync")))
            }
            // With exactly one site it is selected at once, which also starts the machine number
            // query. With zero or several sites the user must pick one.
            if (telephelyek.size == 1) telephelyvalaszt(telephelyek[0])   // egy telephely: azonnal
            // The same reply carries the pairings of this database, so no separate request is
            // needed.
            parositasoktolt(j)
        }
    }

    // ========================================================================
    //  TELEPHELY + GÉPSZÁM
    // ========================================================================

    internal fun telephelyvalaszt(t: telephelytype) {
        // Each site selection, even of the same site again, resets the number, settings-source and
        // cloud choices to their defaults before the numbers are fetched.
        telephely = t; automata = true; gepszam = ""; forrasgep = 0; felholetoltes = false
        gepszamoklekerdez()
    }

    private fun gepszamoklekerdez() {
        // Without a site there is nothing to query.
        val t = telephely ?: return
        // The list is cleared at once so that numbers of the previous site are not shown or
        // checked while the new reply is pending.
        gepszamok.clear()
        hivas("parositas_gepszamok.php", mapOf("dbnev" to t.dbnev), false) { j ->
            if (telephely?.dbnev != t.dbnev) return@hivas  // közben váltott
            val a = j.getJSONArray("gepek")
            gepszamok.clear()   // egy korábbi, átfedő kérés válasza se duplázzon
            for (i in 0 until a.length()) {
                val o = a.getJSONObject(i)
                // Missing fields become 0 through optInt, so hasznalt and fuggo read as false and
                // beallitas reads as 0.
                gepszamok.add(gepszamtype(o.optInt("gepid"), o.optString("gepnev"),
                    o.optString("lastused"), o.optInt("hasznalt") == 1, o.optInt("fuggo") == 1,
                    o.optInt("beallitas")))
            }
        }
    }

    /** Hibaüzenet a gépszám mezőről (üres = OK). */
    private fun gepszamhiba(): String {
        // The result drives both parosit and the red hint under the field. Examples: "" gives
        // "Adja meg a gépszámot", "1" gives "A gépszám legalább 2", and 5 while machine 5 is
        // pending gives "A 5. gépszám foglalt".
        if (automata) return ""
        val g = gepszam.trim().toIntOrNull() ?: return "Adja meg a gépszámot"
        if (g < 2) return "A gépszám legalább 2"
        if (gepszamok.any { it.gepid == g && it.foglalt }) return "A $g. gépszám foglalt"
        return ""
    }

    // ========================================================================
    //  GÉP (párosításra váró gépek)
    // ========================================================================

    private fun gepeklekerdez() {
        // The same staleness guard as for the database search: replies for outdated search text
        // are ignored.
        val keres = gepkeres.trim()
        hivas("parositas_gepek.php", mapOf("keres" to keres), false) { j ->
            if (gepkeres.trim() != keres) return@hivas  // közben tovább gépelt
            val a = j.getJSONArray("gepek")
            gepek.clear()
            for (i in 0 until a.length()) {
                val o = a.getJSONObject(i)
                gepek.add(geptype(o.optString("gepnev"), o.optString("lastused")))
            }
            // az aktuális (esetleg szűrésből kicsúszott) gép maradjon, ha még van a listán
            if (gep != null && gepek.none { it.gepnev == gep?.gepnev }) gep = null
        }
    }

    // ========================================================================
    //  PÁROSÍTÁSOK (a kiválasztott étteremhez, felvételre várnak)
    // ========================================================================

    internal fun parositasoktolt(j: JSONObject) {
        // If the reply has no pairings array, the current list stays untouched because the method
        // returns before clear. An empty array clears the list.
        val a = j.optJSONArray("parositasok") ?: return
        parositasok.clear()
        for (i in 0 until a.length()) {
            val o = a.getJSONObject(i)
            parositasok.add(parostype(
                o.optString("fruitid").toLongOrNull() ?: 0,
                o.optString("gepnev"), o.optString("dbnev"),
                o.optInt("kert_gepid"), o.optInt("forras_gepid"),
                o.optInt("felholetoltes") == 1))
        }
    }

    /**
     * The guards run in order: site and machine must be chosen, no blocking call may be running
     * (this stops double submits), the site must have a server address, and the number must pass
     * gepszamhiba.
     */
    private fun parosit() {
        val t = telephely ?: return
        val g = gep ?: return
        if (fut) return
        if (t.serverip == "") { hiba("Ehhez az étteremhez nincs szerveradat, nem lehet párosítani"); return }
        val h = gepszamhiba(); if (h != "") { hiba(h); return }
        // This toInt cannot fail, because gepszamhiba has already accepted the trimmed text as a
        // number of at least 2.
        val kert = if (automata) 0 else gepszam.trim().toInt()
        // Example: with felholetoltes checked on a local-server site the flag is sent as "1", and
        // on the cloud site as "0".
        hivas("parositas_ment.php", mapOf(
            "gepnev" to g.gepnev, "dbnev" to t.dbnev,
            "kert_gepid" to kert.toString(), "forras_gepid" to forrasgep.toString(),
            "felholetoltes" to (if (felholetoltes && !t.felhos) "1" else "0")
        ), true) { j ->
            parositasoktolt(j)
            // Example: pairing machine "PSW1" to site "Pest" with number 7 gives "PSW1 párosítva:
            // Pest, 7. gép" plus the pickup note. With automatic numbering the number part is left
            // out.
            uzenet = g.gepnev + " párosítva: " + t.nev +
                (if (kert > 0) ", " + kert + ". gép" else "") +
                "\nA gép a következő indításkor / ellenőrzéskor veszi fel."
            uzenetjo = true
            gep = null
            // The machine is removed from the local list instead of querying the queue again.
            gepek.removeAll { it.gepnev == g.gepnev }   // az új párosítás után a gép eltűnik a várólistáról
            gepkeres = ""
            // a gépszámokat újra kérdezzük
            automata = true; gepszam = ""; forrasgep = 0; felholetoltes = false
            // The numbers are fetched again, because the number just requested is now pending and
            // must show as occupied.
            gepszamoklekerdez()
        }
    }

    /**
     * Deleting needs a selected database, and the dbid is sent along with fruitid. The reply
     * refreshes the pairings, and the numbers are fetched again because the freed number may be
     * available now.
     */
    private fun torol(m: parostype) {
        if (fut) return
        val e = etterem ?: return
        hivas("parositas_torol.php", mapOf("fruitid" to m.fruitid.toString(), "dbid" to e.dbid.toString()), true) { j ->
            parositasoktolt(j)
            uzenet = m.gepnev + " párosítása törölve"
            uzenetjo = true
            gepszamoklekerdez()
        }
    }

    // ========================================================================
    //  MEGJELENÍTÉS
    // ========================================================================

    private fun telephelynev(dbnev: String): String =
        telephelyek.firstOrNull { it.dbnev == dbnev }?.nev ?: dbnev

    /**
     * Example: site "Pest", kert 3, forras 2 and cloud download give "Pest · 3. gép · átvesz: 2.
     * gép · felhőből tölt". If the dbnev matches no loaded site, the raw dbnev is shown instead.
     */
    private fun parosleiras(m: parostype): String {
        var s = telephelynev(m.dbnev) +
            if (m.kert_gepid > 0) " · " + m.kert_gepid + ". gép" else " · automata gépszám"
        if (m.forras_gepid > 0) s += " · átvesz: " + m.forras_gepid + ". gép"
        if (m.felholetoltes) s += " · felhőből tölt"
        return s
    }

    /**
     * A missing server address is checked first, so an empty IP never reaches the cloud check. An
     * empty fruitsync shows the warning that there has been no report for a day.
     */
    private fun szerverleiras(t: telephelytype): String = when {
        t.serverip == "" -> "Ehhez az étteremhez nincs szerveradat: nem lehet párosítani!"
        t.felhos -> "Felhős étterem (felhoszerver.example)"
        else -> "Helyi szerver: " + t.serverip + "\nAdatbázis: " + t.szerverdb +
            if (t.fruitsync != "") "\nFruitSync: utoljára " + t.fruitsync
            else "\nFruitSync: egy napja nem jelentkezett"
    }

    /**
     * Each LaunchedEffect restarts when its search text changes, so a query fires only after 400
     * ms without typing. On first composition both run once with empty text and fill the lists.
     */
    @Composable
    private fun parositasfelulet() {
        LaunchedEffect(etteremkeres) { delay(400); ettermeklekerdez() }
        LaunchedEffect(gepkeres) { delay(400); gepeklekerdez() }
        Box(Modifier.fillMaxSize().background(fruitszin.sotetszurke)) {
            Column(Modifier.fillMaxSize().imePadding().padding(12.dp)) {
                Row(Modifier.fillMaxWidth().padding(top = 20.dp, bottom = 10.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    FeketeGomb("Vissza", true, 100, 44) { finish() }
                    Text("Párosítás", modifier = Modifier.weight(1f), color = Color.White,
                        fontSize = 22.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                    Spacer(Modifier.width(100.dp))   // a vissza-gombbal azonos szélesség = a cím középen ül
                }
                // fehér, görgethető tartalomrész
                Column(Modifier.fillMaxWidth().weight(1f)
                    .clip(RoundedCornerShape(5.dp)).background(Color.White)
                    .border(1.dp, Color.Black, RoundedCornerShape(5.dp))
                    .verticalScroll(rememberScrollState()).padding(12.dp)) {

                    // --- ÉTTEREM ---
                    cimke("Adatbázis:")
                    // The search fields are disabled while a blocking call runs.
                    bevitelimezo("", etteremkeres, Modifier.fillMaxWidth(), enabled = !fut) { etteremkeres = it }
                    lista(180) {
                        if (ettermek.isEmpty()) ureslista("Nincs találat")
                        ettermek.forEach { e ->
                            listasor(e.nev, etterem?.let { e.dbid == it.dbid } ?: false,
                                "fruit_" + e.dbid) { etteremvalaszt(e) }
                        }
                    }

                    // --- TELEPHELY (görgős lista) ---
                    cimke("Étterem:")
                    lista(140) {
                        // "Nincs étterem" is held back while a call is running, so it does not
                        // flash before the sites arrive.
                        if (etterem == null) ureslista("Előbb válasszon adatbázist")
                        else if (telephelyek.isEmpty() && !fut) ureslista("Nincs étterem")
                        telephelyek.forEach { t ->
                            listasor(t.nev, t.dbnev == telephely?.dbnev, t.dbnev,
                                ParositasTelephelyValaszto(t, this@parositas))
                        }
                    }
                    // The whole number, settings and cloud section exists only after a site is
                    // chosen.
                    telephely?.let { t ->
                        Text(szerverleiras(t), modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                            color = if (t.serverip == "") fruitszin.piros else fruitszin.sotetszurke,
                            fontSize = 15.sp, fontWeight = FontWeight.Bold)

                        // --- GÉPSZÁM ---
                        cimke("Gépszám:")
                        jelolonegyzet("Automata kiosztás", automata, !fut) { automata = it }
                        if (!automata) {
                            bevitelimezo("", gepszam, Modifier.fillMaxWidth(), KeyboardType.Number, !fut) {
                                // Non-digits are dropped and only the first 4 digits are kept.
                                gepszam = it.filter(Char::isDigit).take(4) }
                            val foglalt = gepszamok.filter { it.foglalt }.map { it.gepid }.sorted()
                            Text("Foglalt: " + (if (foglalt.isEmpty()) "nincs" else foglalt.joinToString(", ")),
                                color = Color(0xFF777777), fontSize = 13.sp)
                            // The error is shown only when something has been typed. An empty
                            // field keeps the pairing button disabled instead of showing a red
                            // hint.
                            gepszamhiba().takeIf { it != "" && gepszam.trim() != "" }?.let {
                                Text(it, color = fruitszin.piros, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                            }
                        }

                        // --- BEÁLLÍTÁS-ÁTVÉTEL ---
                        cimke("Beállítások átvétele innen:")
                        // Row 0 means no take-over. The other rows are only machines of this site
                        // that have at least one setting (beallitas > 0).
                        lista(160) {
                            listasor("Nem vesz át", forrasgep == 0) { forrasgep = 0 }
                            gepszamok.filter { it.beallitas > 0 }.forEach { g ->
                                listasor(
                                    g.gepid.toString() + ". gép" + if (g.gepnev != "") " – " + g.gepnev else "",
                                    forrasgep == g.gepid,
                                    g.beallitas.toString() + " beállítás" +
                                        if (g.lastused != "") " · utoljára: " + g.lastused else "") {
                                    forrasgep = g.gepid
                                }
                            }
                        }
                        // For local-server sites a settings source only gets this extra notice.
                        // The value is still sent with the pairing.
                        if (forrasgep > 0 && !t.felhos)
                            Text("Helyi szerveres étterem: a beállításokat a helyszíni első szinkronnál veszi át (új kasszaverzió kell hozzá).",
                                color = Color(0xFF777777), fontSize = 13.sp)
                        // The cloud-download choice is offered only for local-server sites that
                        // have a server address.
                        if (!t.felhos && t.serverip != "")
                            jelolonegyzet("Adatok letöltése a felhőből", felholetoltes, !fut) {
                                felholetoltes = it }
                    }

                    // --- GÉP ---
                    cimke("Gép (PSW):")
                    bevitelimezo("", gepkeres, Modifier.fillMaxWidth(), enabled = !fut) { gepkeres = it }
                    lista(180) {
                        if (gepek.isEmpty()) ureslista("Nincs párosításra váró gép")
                        gepek.forEach { g ->
                            listasor(g.gepnev, g.gepnev == gep?.gepnev,
                                "utoljára: " + g.lastused) { gep = g }
                        }
                    }

                    // --- MŰVELET ---
                    Text(uzenet, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                        color = if (uzenetjo) fruitszin.zold else fruitszin.piros,
                        fontSize = 15.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
                        minLines = 2)
                    // These conditions match the first checks in parosit. An occupied number is
                    // not checked here, so parosit reports it through gepszamhiba.
                    FeketeGomb("Párosítás", !fut && telephely != null &&
                        telephely?.serverip != "" && gep != null &&
                        (automata || gepszam.trim() != ""), 0, 56) { parosit() }

                    // --- PÁROSÍTÁSOK ---
                    Spacer(Modifier.height(16.dp))
                    cimke("Felvételre váró párosítások:")
                    // Without a chosen database the list is empty, because etteremvalaszt is what
                    // loads the pairings.
                    if (etterem == null) ureslista("Előbb válasszon adatbázist")
                    else if (parositasok.isEmpty()) ureslista("Nincs")
                    parositasok.forEach { p ->
                        Row(Modifier.fillMaxWidth().padding(vertical = 3.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(p.gepnev, color = fruitszin.sotetszurke, fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold, maxLines = 1)
                                Text(parosleiras(p), color = Color(0xFF777777), fontSize = 12.sp,
                                    maxLines = 2)
                            }
                            // This only opens the confirmation dialog; torol runs after the user
                            // confirms.
                            FeketeGomb("Törlés", !fut, 90, magassag = 44, betumeret = 15, piros = true) {
                                torlendo = p }
                        }
                    }
                }
            }
            // Both are placed after the content Column in the Box, so they are drawn above it.
            torlesmegerosites()
            keremvarjon(fut)
        }
    }

    @Composable
    private fun cimke(s: String) {
        Text(s, modifier = Modifier.padding(top = 8.dp, bottom = 2.dp),
            color = fruitszin.sotetszurke, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }

    /** Görgős lista keretében. */
    @Composable
    private fun lista(magassag: Int, tartalom: @Composable () -> Unit) {
        // The fixed height bounds this inner list, which lets it scroll on its own inside the
        // scrolling white panel.
        Column(Modifier.fillMaxWidth().height(magassag.dp)
            .border(1.dp, Color.Black).verticalScroll(rememberScrollState())) {
            tartalom()
        }
    }

    @Composable
    private fun ureslista(szoveg: String) {
        Text(szoveg, modifier = Modifier.padding(10.dp), color = Color(0xFF999999), fontSize = 14.sp)
    }

    @Composable
    private fun torlesmegerosites() {
        // The dialog is composed only while a pairing is marked for deletion.
        val m = torlendo ?: return
        Box(Modifier.fillMaxSize().background(Color(0x7F000000)).nemvillanokatt(),
            contentAlignment = Alignment.Center) {
            Column(Modifier.padding(30.dp).fillMaxWidth()
                .clip(RoundedCornerShape(5.dp)).background(Color.White)
                .border(2.dp, Color.Black, RoundedCornerShape(5.dp))
                .padding(16.dp)) {
                Text("Biztosan törli a párosítást?", color = fruitszin.sotetszurke,
                    fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(8.dp))
                Text(m.gepnev + "\n" + parosleiras(m),
                    color = fruitszin.sotetszurke, fontSize = 15.sp)
                Spacer(Modifier.height(16.dp))
                Row(Modifier.fillMaxWidth()) {
                    Box(Modifier.weight(1f)) { FeketeGomb("Mégsem", true, 0) { torlendo = null } }
                    Spacer(Modifier.width(10.dp))
                    Box(Modifier.weight(1f)) {
                        // torlendo is cleared before torol, so the dialog closes even when torol
                        // returns early because a call is running.
                        FeketeGomb("Törlés", true, 0, piros = true) { torlendo = null; torol(m) } }
                }
            }
        }
    }
}
