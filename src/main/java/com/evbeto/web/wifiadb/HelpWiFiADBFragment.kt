/*
 * Screen that guides Wi-Fi ADB setup. It has a toolbar with back navigation, a button that opens
 * WiFiADBBottomsheet, and four step images that open full-size in a dialog when tapped. Back pops
 * the navigation back stack.
 */
package com.evbeto.web.wifiadb

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.evbeto.web.R
import com.evbeto.web.databinding.FragmentHelpWifiAdbBinding

class HelpWiFiADBFragment : BaseFragment<FragmentHelpWifiAdbBinding>(R.layout.fragment_help_wifi_adb) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addObservers()
        setUpView()
    }

    private fun setUpView() {
        binding.toolbar.tvTitle.text = getString(R.string.setup_title)
        binding.toolbar.btnBack.setOnClickListener {
            navigateBack()
        }

        binding.btnSetupDPCApp.setOnClickListener {
            // The callback passed here is empty, so this screen takes no action when it is
            // invoked.
            WiFiADBBottomsheet.newInstance {
            }.show(childFragmentManager, "WiFiADBBottomsheet")
        }

        binding.ivLiveAppQR.setOnClickListener {

        }

        // Each of the four step images opens its own drawable in the dialog-mode viewer.
        binding.ivStep1.setOnClickListener {
            showImageBigger(null, R.drawable.img_switch_wireless_adb)
        }
        binding.ivStep2.setOnClickListener {
            showImageBigger(null, R.drawable.img_switch_wireless_adb_1)
        }
        binding.ivStep3.setOnClickListener {
            showImageBigger(null, R.drawable.img_switch_wireless_adb_2)
        }
        binding.ivStep4.setOnClickListener {
            showImageBigger(
                null,
                R.drawable.img_switch_wireless_adb_3
            )
        }
        showDPCQr()
    }

    /**
     * The resource id is passed to the viewer as its placeholder rather than as the main image,
     * and a null url is replaced with an empty string.
     */
    private fun showImageBigger(url: String?, placeholderResId: Int?) {
        ImageViewerUtil.showImage(
            requireContext(),
            imageUrl = url ?: "",
            ImageViewerUtil.ViewMode.DIALOG,
            placeholderResId
        )
    }

    private fun showDPCQr() {

    }

    private fun addObservers() {

    }

    private fun navigateBack() {
        findNavController().popBackStack()
    }
}
