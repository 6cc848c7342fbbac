/*
 * Wraps one etteremtype in a no-argument callback that passes it to the owner's etteremvalaszt.
 */
package hu.nortatec.fruitsys

internal class ParositasEtteremValaszto(
    private val owner: parositas,
    private val e: parositas.etteremtype
) : () -> Unit {

    override fun invoke() {
        handle()
    }

    fun handle() {
        owner.etteremvalaszt(e)
    }
}
