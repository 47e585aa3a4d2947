/*
 * Adapts an item-based content-type function to index-based lookup over items.
 */
package com.fenvivio.ui.screens

internal class LibraryItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
