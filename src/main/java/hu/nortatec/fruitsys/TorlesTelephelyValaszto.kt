/*
 * A no-argument callback that passes its stored telephelytype to the owner's telephelyvalaszt,
 * even when it is already selected.
 */
package hu.nortatec.fruitsys

internal class TorlesTelephelyValaszto(
    private val owner: terminaltorles,
    private val t: terminaltorles.telephelytype
) : () -> Unit {

    override fun invoke() {
        handle()
    }

    fun handle() {
        owner.telephelyvalaszt(t)
    }
}
