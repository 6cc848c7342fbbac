/*
 * Screens a server JSON reply for the parositas screen before the callback sees it. A null reply
 * reports the server as unreachable, error code 2 logs the user out through App, and any other
 * nonzero code shows the reply's hiba text.
 */
package hu.nortatec.fruitsys

import org.json.JSONObject

internal class ParositasHivasAction(
    private val json: JSONObject?,
    private val owner: parositas,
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
            // Shows the text "Hiba" when the reply has no hiba field.
            owner.hiba(json.optString("hiba", "Hiba"))
            // Even on an error, a reply that carries parositasok still reloads the list.
            if (json.has("parositasok")) {
                owner.parositasoktolt(json)
            }
        } else {
            callback(json)
        }
    }
}
