/*
 * Pairs a category's numeric id with its display name.
 */
package hi.com.channelpromoter.domain.dto

class Category(val categoryId: Int, val name: String) {
    /**
     * Spinners show the name.
     */
    override fun toString() = name
}
