/*
 * Chooses the CreationExtras for a ViewModel: the supplied producer's result first, then the
 * owner's default extras, then empty extras.
 */
package com.evbeto.web.wifiadb

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.functions.Function0

private class ViewModelsExtrasProducer(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // A null producer and a producer that returns null both fall through to the owner.
        extrasProducer?.invoke()?.let {
            return it
        }
        val owner = ownerDelegate.value
        // An owner without a default factory has no default extras, so Empty is used instead.
        return if (owner is HasDefaultViewModelProviderFactory)
            owner.let { it.defaultViewModelCreationExtras }
        else
            CreationExtras.Empty
    }
}
