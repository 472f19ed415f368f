/*
 * Supplies a fixed fragment as a no-argument function, returning the same instance on every call.
 */
package com.evbeto.web.wifiadb

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0

private class ViewModelsFragmentProducer(
    private val fragment: Fragment,
) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
