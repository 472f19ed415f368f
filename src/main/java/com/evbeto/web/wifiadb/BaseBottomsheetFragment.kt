/*
 * Generic bottom-sheet base that inflates a data-binding layout given by resource id, ties the
 * binding to the view lifecycle, and creates a DialogUtils for subclasses to use.
 */
package com.evbeto.web.wifiadb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class BaseBottomsheetFragment<T : ViewDataBinding>(
    @LayoutRes private val layoutId: Int
) : BottomSheetDialogFragment() {
    /**
     * Both lateinit fields are assigned in onCreateView, so subclasses may only use them from that
     * point onward. Earlier access throws.
     */
    protected lateinit var binding: T
    protected lateinit var dialogUtils : DialogUtils

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        dialogUtils = DialogUtils(requireContext())
        return binding.getRoot()
    }
}
