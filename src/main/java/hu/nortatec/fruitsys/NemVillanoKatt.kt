package hu.nortatec.fruitsys

/** üres alapértelmezett kattintás */
private object NemVillanoKatt : () -> Unit {
    /**
     * Single shared no-op instance used as the default click.
     */
    override fun invoke() {}
}
