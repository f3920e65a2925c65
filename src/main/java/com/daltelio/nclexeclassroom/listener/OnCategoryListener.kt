/*
 * Declares success and failure callbacks for a category fetch, neither carrying data.
 */
package com.daltelio.nclexeclassroom.listener

interface OnCategoryListener {
    fun onFetchSuccess()
    fun onFetchFailure()
}
