package e5

/** The screen of a special offer. */
interface d_2 {
    fun pickedFreeItem(): String

    fun showFreeItems(items: List<String>)
}
