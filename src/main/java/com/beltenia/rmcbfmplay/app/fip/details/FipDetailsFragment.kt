package com.beltenia.rmcbfmplay.app.fip.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.catalog2.FipData
import com.beltenia.rmcbfmplay.R
import androidx.core.os.BundleCompat

/**
 * Programme page (fip_details_fragment destination): opened with the [FipData] of a content, it
 * shows its title and details.
 */
class FipDetailsFragment : Fragment() {

    private var fipData: FipData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fipData = arguments?.let { BundleCompat.getParcelable(it, ARG_FIP_DATA, FipData::class.java) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fip_details_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.fip_details_title)?.text = fipData?.getDisplayTitle()
    }

    companion object {
        private const val ARG_FIP_DATA = "fd_d"

        fun newArguments(fipData: FipData): Bundle = Bundle().apply { putParcelable(ARG_FIP_DATA, fipData) }

        fun create(fipData: FipData): Bundle = newArguments(fipData)
    }
}
