/*
 * Turns a String callback into a no-argument action that passes its stored text.
 */
package hu.nortatec.fruitsys

private class BevitelimezoValtozas(private val valtozas: (String) -> Unit, private val szoveg: String) : () -> Unit {
    override fun invoke() = valtozas.invoke(szoveg)
}
