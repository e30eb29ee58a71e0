/*
 * Lets free-item actions read and show items without knowing the fragment.
 */
package e5

interface SpecialOfferView {
    fun pickedFreeItem(): String

    fun showFreeItems(items: List<String>)
}
