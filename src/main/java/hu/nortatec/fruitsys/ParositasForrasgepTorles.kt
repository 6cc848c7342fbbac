/*
 * A no-argument callback that clears the owner's forrasgep by setting it to zero.
 */
package hu.nortatec.fruitsys

internal class ParositasForrasgepTorles(
    private val owner: parositas
) : () -> Unit {

    override fun invoke() {
        handle()
    }

    fun handle() {
        owner.forrasgep = 0
    }
}
