/*
 * Adapts an item-based key function to index-based lookup over items.
 */
package com.fenvivio.ui.screens

internal class LibraryItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
