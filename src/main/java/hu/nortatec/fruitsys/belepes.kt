package hu.nortatec.fruitsys

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

// A bejelentkezett felhasználó, a mentett belépés és a szerverhívások (POST, a válasz egy
// JSON objektum). A munkamenet sütijét az App által beállított sütitár küldi vissza.
object belepes {
    class valasztype(
        val hibakod: Int, val hiba: String, val user_id: Long, val user_name: String,
        val jogok: List<String>
    )

    @Volatile var user_id = -1L          // -1 = nincs bejelentkezett felhasználó
    @Volatile var user_name = ""
    // Compose-állapot, hogy az újraellenőrzés után frissült jogokat a főoldal azonnal mutassa.
    var jogok by mutableStateOf(listOf<String>())

    // A szerver címe: BuildConfig.API_URL, hacsak a fruitsys.api_url beállítás mást nem ad.
    private val cim get() = System.getProperty("fruitsys.api_url") ?: BuildConfig.API_URL

    private fun tarolo(c: Context) = c.getSharedPreferences("belepes", Context.MODE_PRIVATE)

    /** A mentett belépés (felhasználónév, jelszó), vagy null. */
    fun betolt(c: Context): Pair<String, String>? {
        val t = tarolo(c)
        val user = t.getString("user", null) ?: return null
        return Pair(user, t.getString("jelszo", null) ?: return null)
    }

    fun ment(c: Context, user: String, jelszo: String) {
        tarolo(c).edit().putString("user", user).putString("jelszo", jelszo).apply()
    }

    /** Törli a mentett belépést és elfelejti a felhasználót. */
    fun torol(c: Context) {
        tarolo(c).edit().clear().apply()
        user_id = -1L; user_name = ""; jogok = listOf()
    }

    /** Belépés ellenőrzése; elérhetetlen szervernél a kód nem 2, így a mentett belépés marad. */
    fun ellenoriz(user: String, jelszo: String): valasztype {
        val j = kuld("belepes.php", mapOf("user" to user, "jelszo" to jelszo))
            ?: return valasztype(-1, "A szerver nem érhető el", -1L, "", listOf())
        val a = j.optJSONArray("jogok")
        return valasztype(hibakod(j), j.optString("hiba"), j.optString("user_id").toLongOrNull() ?: -1L,
            j.optString("user_name"), List(a?.length() ?: 0) { a!!.optString(it) })
    }

    /** Szerverhívás; null, ha nincs használható válasz. */
    @Suppress("UNUSED_PARAMETER")
    fun hivas(c: Context, vegpont: String, parameterek: Map<String, String>): JSONObject? =
        kuld(vegpont, parameterek)

    fun hibakod(j: JSONObject): Int = j.optInt("hibakod", 0)

    private fun kuld(vegpont: String, parameterek: Map<String, String>): JSONObject? = try {
        val k = URL(cim + vegpont).openConnection() as HttpURLConnection
        try {
            k.requestMethod = "POST"
            k.doOutput = true
            k.connectTimeout = 10000
            k.readTimeout = 30000
            k.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
            val torzs = parameterek.entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }
            k.outputStream.use { it.write(torzs.toByteArray(Charsets.UTF_8)) }
            JSONObject(k.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() })
        } finally {
            k.disconnect()
        }
    } catch (e: Exception) {
        globals.hiba(vegpont + ": " + e)
        null
    }
}
