/*
 * A no-argument callback that passes its stored etteremtype to the terminaltorles owner's
 * etteremvalaszt.
 */
package hu.nortatec.fruitsys

internal class TorlesEtteremValaszto(
    private val owner: terminaltorles,
    private val e: terminaltorles.etteremtype
) : () -> Unit {

    override fun invoke() {
        handle()
    }

    fun handle() {
        owner.etteremvalaszt(e)
    }
}
