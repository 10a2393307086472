/*
 * Lists the user's connected devices and lets one be dissociated. On view creation it reads an
 * optional header message from the arguments, wires a DevicesAdapter with this fragment as
 * listener, and observes the view model's device list. Each result hides the spinner and either
 * fills the adapter or shows an error. A dissociate request stores the device and opens a
 * confirmation dialog. Confirming deletes it through the view model and, on success, calls
 * disableMaxDevices. Cancelling redraws the rows.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.pages.devices

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.ListScreenBinding
import com.dalrera.android.services.common.api.data.DataResult
import app.detail.OrientationAwareFragment
import app.device2.Device2
import app.dialog.OkDialog
import app.display.setGone as gone
import app.display.show as visible
import org.slf4j.LoggerFactory
import app.extensions.initMarginTopWithStatusBarAndToolbarHeight
import analytics.ErrorMessageProvider as ErrorMessage
import media.PageState
import app.res.ExtendedResIds
import resources.R.id as ViewIds

class ConnectedDevicesFragment : OrientationAwareFragment(), DevicesAdapter.DeviceActionListener {

    private var _binding: ListScreenBinding? = null
    /**
     * Header text read from the "bks_m" argument; when null, the adapter shows a device count
     * instead.
     */
    private var message: String? = null
    /**
     * Set when the first device result arrives; onResume checks it so the spinner does not come
     * back once data is shown.
     */
    private var resultReceived = false
    private lateinit var adapter: DevicesAdapter
    /**
     * Device awaiting confirmation; overwritten by each request, even when no dialog can be shown.
     */
    private var selectedDevice: Device2? = null

    private val dialogListener: OkDialog.OkDialogListener = object : OkDialog.OkDialogListener {
        override fun onOkClick() {
            selectedDevice?.let {
                // Observed on the view lifecycle, so a delete result that arrives after the view
                // is destroyed is not handled.
                viewModel.deleteDevice(it.deviceId).observe(viewLifecycleOwner) { result ->
                    if (result is DataResult.Success) {
                        viewModel.disableMaxDevices()
                    }
                }

            }
        }

        override fun onCancel(dialog: DialogInterface?) {
            // Rebinding sets each row's button or spinner from its delete status again, undoing
            // the spinner the row showed on click.
            adapter.notifyDataSetChanged()
        }

        override fun onCancelClick() {
            adapter.notifyDataSetChanged()
        }

    }

    private val binding: ListScreenBinding
        get() = _binding!!

    /**
     * Scoped to this fragment and built by the view model's factory.
     */
    private val viewModel: DevicesViewModel by viewModels { DevicesViewModel.factory }

    /**
     * Hooks for OrientationAwareFragment: the constraint layout and the start and end view ids it
     * is given.
     */
    override fun getConstraintLayout(): ConstraintLayout =
        binding.connectedDevicesConstraintLayout

    override fun getStartViewId(): Int =
        ViewIds.text_header

    override fun getEndViewId(): Int =
        ViewIds.progress_bar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ListScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is a fragment field that outlives the view, so it is detached from the
        // RecyclerView before the binding is released.
        binding.connectedDevicesFragmentRecycler.adapter = null
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        showLoading(false)
    }

    override fun onResume() {
        super.onResume()
        // Before any result, the spinner is shown again after a pause hid it. After a result, the
        // list stays visible.
        if (!resultReceived) {
            showLoading(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        PageState.setTitle(getString(ExtendedResIds.connectedDevicesTitle))
        readArguments()

        view.initMarginTopWithStatusBarAndToolbarHeight()

        showLoading(true)
        adapter = DevicesAdapter()
        adapter.setListener(this)
        showLoading(true)
        // Observed on the view lifecycle, so a re-created view gets the latest value again, which
        // sets resultReceived.
        viewModel.observeDevices().observe(viewLifecycleOwner) {
            handleDevicesResult(it)
        }

        binding.connectedDevicesFragmentRecycler.layoutManager = LinearLayoutManager(context)
        binding.connectedDevicesFragmentRecycler.adapter = adapter
    }

    private fun readArguments() {
        arguments?.let {
            message = it.getString("bks_m")
        }
    }

    /**
     * Example: a Success with three devices hides the error and gives the adapter four rows, the
     * header plus three. On Failure, showLoading(false) first makes the list visible, then this
     * branch hides it again behind the error text.
     */
    private fun handleDevicesResult(result: DataResult<List<Device2>>) {
        resultReceived = true

        showLoading(false)
        when (result) {
            is DataResult.Success -> {
                binding.connectedDevicesFragmentError.gone()
                adapter.updateDevices(result.result, message)
            }
            is DataResult.Failure -> {
                binding.connectedDevicesFragmentError.text = ErrorMessage.getMessage(requireContext())
                binding.connectedDevicesFragmentError.visible()
                binding.connectedDevicesFragmentRecycler.gone()
            }
        }
    }

    /**
     * The local message shadows the header field. The dialog opens only when an activity exists
     * and is not finishing.
     */
    override fun onDissociateRequested(device: Device2) {
        selectedDevice = device
        val title = getString(ExtendedResIds.dissociateDialogTitle)
        val message = getString(ExtendedResIds.dissociateDialogMessage)
        activity?.let {
            if (!it.isFinishing) {
                val ok = getString(ExtendedResIds.dissociateDialogConfirm)
                OkDialog.createWithImage(it, title, message, ok, null).apply {
                    setListener(dialogListener)
                    show()
                }
            }
        }

    }

    /**
     * The spinner and the list are always toggled opposite to each other.
     */
    private fun showLoading(loading: Boolean) {
        if (loading) {
            binding.connectedDevicesFragmentSpinner.visible()
            binding.connectedDevicesFragmentRecycler.gone()
        } else {
            binding.connectedDevicesFragmentSpinner.gone()
            binding.connectedDevicesFragmentRecycler.visible()
        }
    }

    companion object {

        /**
         * Returns only the argument Bundle, not a fragment. Its key must match the one read in
         * readArguments.
         */
        fun newInstance(message: String): Bundle {
            return Bundle().apply {
                putString("bks_m", message)
            }
        }

        private var LOG = LoggerFactory.getLogger(ConnectedDevicesFragment::class.java)
    }
}
