/*
 * A no-argument callback that sets the owner's gep to the stored geptype object itself.
 */
package hu.nortatec.fruitsys

internal class ParositasGepValaszto(
    private val owner: parositas,
    private val g: parositas.geptype
) : () -> Unit {

    override fun invoke() {
        handle()
    }

    fun handle() {
        owner.gep = g
    }
}
