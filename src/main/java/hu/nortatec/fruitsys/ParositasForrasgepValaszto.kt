/*
 * A no-argument callback that stores only the gepid of the given gepszamtype as the owner's
 * forrasgep.
 */
package hu.nortatec.fruitsys

internal class ParositasForrasgepValaszto(
    private val owner: parositas,
    private val g: parositas.gepszamtype
) : () -> Unit {

    override fun invoke() {
        handle()
    }

    fun handle() {
        owner.forrasgep = g.gepid
    }
}
