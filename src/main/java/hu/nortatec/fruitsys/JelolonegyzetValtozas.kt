/*
 * Turns a Boolean callback into a no-argument action that passes the negated stored value.
 */
package hu.nortatec.fruitsys

private class JelolonegyzetValtozas(private val valtozas: (Boolean) -> Unit, private val ertek: Boolean) : () -> Unit {
    override fun invoke() = valtozas.invoke(!ertek)
}
