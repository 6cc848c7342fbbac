/*
 * A callback that selects the given telephely only when its dbnev differs from the current one's.
 * With no current telephely, the safe call yields null, so the switch happens.
 */
package hu.nortatec.fruitsys

internal class ParositasTelephelyValaszto(
    private val t: parositas.telephelytype,
    private val owner: parositas
) : () -> Unit {

    override fun invoke() {
        handle()
    }

    fun handle() {
        if (t.dbnev != owner.telephely?.dbnev) {
            owner.telephelyvalaszt(t)
        }
    }
}
