package com.fenvivio.ui.screens

/**
 * Default content type for library list items: every item gets a null content type.
 */
internal object LibraryItemsDefaultContentType : (Any?) -> Nothing? {
    /**
     * Null content type puts every item in one shared reuse pool.
     */
    override fun invoke(item: Any?) = null
}
