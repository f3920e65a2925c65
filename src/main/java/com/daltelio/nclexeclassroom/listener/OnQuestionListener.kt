/*
 * Declares success and failure callbacks for a question fetch, neither carrying data.
 */
package com.daltelio.nclexeclassroom.listener

interface OnQuestionListener {
    fun onFetchSuccess()
    fun onFetchFailure()
}
