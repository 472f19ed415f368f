/*
 * Supplies a fixed fragment as a no-argument function, returning the same instance on every call.
 */
package com.evbeto.web.wifiadb

import androidx.fragment.app.Fragment

private class ViewModelsFragmentProducer(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
