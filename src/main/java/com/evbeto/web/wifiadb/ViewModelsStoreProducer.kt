/*
 * Reads the ViewModelStore from a lazily resolved owner: the first call forces the Lazy, and later
 * calls reuse that same owner.
 */
package com.evbeto.web.wifiadb

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelsStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
