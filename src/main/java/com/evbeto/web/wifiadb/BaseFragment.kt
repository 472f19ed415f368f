/*
 * Generic fragment base that inflates the data-binding layout given by its resource id and returns
 * the binding root as the fragment's view.
 */
package com.evbeto.web.wifiadb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

open class BaseFragment<T : ViewDataBinding>(
    @LayoutRes private val layoutId: Int
) : Fragment() {
    protected lateinit var binding: T

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        // Using the view lifecycle owner stops bound LiveData from updating the view after the
        // fragment's view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.getRoot()
    }
}
