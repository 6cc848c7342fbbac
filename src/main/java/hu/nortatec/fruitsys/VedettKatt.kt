/*
 * Wraps an action so that invoking it runs katt through vedett.
 */
package hu.nortatec.fruitsys

private class VedettKatt(private val katt: () -> Unit) : () -> Unit {
    override fun invoke() = vedett(katt)
}
