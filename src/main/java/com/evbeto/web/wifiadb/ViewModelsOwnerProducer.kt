/*
 * Wraps another owner producer and forwards each call to it, so the owner is looked up again every
 * time.
 */
package com.evbeto.web.wifiadb

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelsOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
