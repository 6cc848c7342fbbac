/*
 * Screens a server JSON reply for terminaltorles. A null reply reports the server as unreachable,
 * error code 2 logs the user out through App, and any other nonzero code shows the reply's hiba
 * text. Only code 0 is passed to the callback.
 */
package hu.nortatec.fruitsys

import org.json.JSONObject

internal class TerminaltorlesHivasAction(
    private val json: JSONObject?,
    private val owner: terminaltorles,
    private val callback: (JSONObject) -> Unit
) : () -> Unit {

    override fun invoke() {
        handle()
    }

    fun handle() {
        if (json == null) {
            owner.hiba("A szerver nem érhető el")
        } else if (belepes.hibakod(json) == 2) {
            (owner.application as App)
                .kileptet("A belépés már nem érvényes, kérem jelentkezzen be újra!")
        } else if (belepes.hibakod(json) != 0) {
            owner.hiba(json.optString("hiba", "Hiba"))
        } else {
            callback(json)
        }
    }
}
