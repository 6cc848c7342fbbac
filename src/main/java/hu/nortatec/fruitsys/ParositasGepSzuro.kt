/*
 * A predicate that matches any geptype whose gepnev equals the stored gep's gepnev, whatever its
 * other fields hold.
 */
package hu.nortatec.fruitsys

internal class ParositasGepSzuro(
    private val gep: parositas.geptype
) : (parositas.geptype) -> Boolean {

    override fun invoke(masik: parositas.geptype): Boolean {
        return masik.gepnev == gep.gepnev
    }
}
