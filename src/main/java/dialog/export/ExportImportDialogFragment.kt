/*
 * Shows a dialog themed light or dark, with import and export buttons that each open the system
 * document picker. When the user picks a Uri, a ListTransfer flow for typeExport is collected in
 * the view lifecycle scope. Completion restarts loader 0 of the activity held by the
 * ExportDialogListener callback. typeExport is lateinit and must be assigned before the buttons
 * are clicked or state is saved. onCreateView restores it only when a saved Bundle exists.
 */
package dialog.export

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import app.dictionary.database.ExportType
import app.mainscreen.ExportDialogListener
import app.ui.clicks.SafeClickListener
import com.sylerel.medical.app.data.models.StaticData
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import java.util.Calendar
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Dialog for importing a file or exporting to one. A picker result switches the view to progress
 * mode and starts the transfer; its ProgressState values reach the views through handleState.
 */
class ExportImportDialogFragment : DialogFragment() {
    /**
     * Holds the collection of the current transfer so that a new transfer or onDestroyView can
     * cancel it.
     */
    private var job: Job? = null
    private val exportTypeKey = "type_export"
    /**
     * Must be assigned by whoever creates the dialog. Reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var typeExport: ExportType

    /**
     * Registered in a field initializer, which runs before the fragment is created, as
     * registerForActivityResult requires.
     */
    private val importLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data?.data != null) {
                showProgress()
                run(ListTransfer(requireContext().contentResolver).import(typeExport, result.data!!.data!!))
            }
        }
    private val exportLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data?.data != null) {
                showProgress()
                run(ListTransfer(requireContext().contentResolver).export(typeExport, result.data!!.data!!))
            }
        }

    private lateinit var importButton: Button
    private lateinit var exportButton: Button
    private lateinit var progressLayout: ViewGroup
    private lateinit var progressBar: ProgressBar
    private lateinit var progressStatusTextView: TextView

    /**
     * May stay null. When it is set, it must be an ExportDialogListener, because handleState casts
     * it on completion.
     */
    var exportCallback: ExportCallback? = null

    /** Shows the states of an export or import until it ends or the view goes. */
    private fun run(states: Flow<ProgressState>) {
        // Cancelling the previous job first means only one flow updates the views at a time.
        job?.cancel()
        // The job belongs to the view lifecycle scope, so it ends when the view is destroyed and
        // handleState writes only to the live layout.
        job = viewLifecycleOwner.lifecycleScope.launch {
            states.collect { handleState(it) }
        }
    }

    private fun handleState(state: ProgressState) {
        when (state) {
            is ProgressUpdate -> {
                // Only the text uses total. The bar takes current against the max set in the
                // layout, so state 30/120 sets progress 30 and shows Processing 30/120.
                progressBar.progress = state.current
                progressStatusTextView.text = "Processing ${state.current}/${state.total}"
            }
            is CompletedState -> {
                progressBar.visibility = View.GONE
                progressStatusTextView.text =
                    getString(R.string.the_process_has_been_completed_successfully)
                // Copied to a local so the null check and the cast use the same value.
                val callback = exportCallback
                if (callback != null) {
                    // Restart the host's loader so its list shows the new data
                    val activity = (callback as ExportDialogListener).activity
                    activity.supportLoaderManager.restartLoader(0, Bundle(), activity)
                }
            }
            is ErrorState -> showError(state.message)
        }
    }

    /**
     * Hides both buttons so no second pick can start during the transfer, and resets the bar to 0.
     */
    private fun showProgress() {
        importButton.visibility = View.GONE
        exportButton.visibility = View.GONE
        progressLayout.visibility = View.VISIBLE
        progressBar.progress = 0
    }

    /**
     * Only the bar is hidden. progressLayout stays visible so the error text can be read.
     */
    private fun showError(errorMessage: String) {
        progressBar.visibility = View.GONE
        progressStatusTextView.text = "${getString(R.string.error)} $errorMessage"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs only when the dialog is recreated. A missing key falls back to "history" before
        // fromValue maps it.
        savedInstanceState?.let {
            typeExport = ExportType.Companion.fromValue(
                it.getString(
                    exportTypeKey,
                    "history"
                )
            )
        }

        // The cloned inflater carries this theme wrapper, so the layout follows StaticData.theme
        // instead of the activity theme.
        val theme = if (StaticData.theme == StaticData.THEME_LIGHT) R.style.AppTheme else R.style.AppTheme_Dark
        val contextThemeWrapper = ContextThemeWrapper(
            activity, theme
        )
        // clone the inflater using the ContextThemeWrapper
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        // Inflate the layout for this fragment
        val layout = localInflater.inflate(
            R.layout.fragment_export_import_dialog,
            container,
            false
        )

        // Initialize UI elements
        importButton = layout.findViewById(R.id.importButton)
        importButton.setOnClickListener(
            SafeClickListener(1000) { onImportButtonClick() }
        )

        exportButton = layout.findViewById(R.id.exportButton)
        exportButton.setOnClickListener(
            SafeClickListener(1000) { onExportButtonClick() }
        )

        progressLayout = layout.findViewById(R.id.progress_layout)
        progressBar = layout.findViewById(R.id.progressBar)
        progressStatusTextView = layout.findViewById(R.id.progressStatusTextView)

        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops an export or import still running; with no job this does nothing.
        job?.cancel()
    }

    // Lets the user pick the file to import
    private val onImportButtonClick: () -> Unit = {
        val intent =
            Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "text/plain"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        importLauncher.launch(intent)
    }

    // Lets the user pick where the export file is created
    private val onExportButtonClick: () -> Unit = {
        val currentTime = Calendar.getInstance()
        val filename =
            getString(R.string.app_name) + currentTime.get(Calendar.YEAR) +
                    (currentTime.get(Calendar.MONTH) + 1) +
                    currentTime.get(Calendar.DAY_OF_MONTH) +
                    currentTime.get(Calendar.HOUR_OF_DAY) +
                    currentTime.get(Calendar.MINUTE) +
                    currentTime.get(Calendar.SECOND)
        val intent =
            Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.type = "text/plain"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_TITLE, "$filename-${typeExport.value}.json")
        exportLauncher.launch(intent)
    }

    /**
     * Saves typeExport under exportTypeKey so onCreateView can restore it. This throws if
     * typeExport was never assigned.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(exportTypeKey, typeExport.value)
        super.onSaveInstanceState(outState)
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0;
    }

}
