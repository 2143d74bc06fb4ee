/*
 * Opens the export/import dialog for the list that belongs to the selected menu item, with
 * ExportDialogListener as its callback.
 */
package app.mainscreen

import app.dictionary.database.ExportType
import dialog.export.ExportImportDialogFragment

suspend fun MainScreenActivity.showExportDialog() {
    val typeExport =
        when (selectedMenuItem) {
            1L -> ExportType.FAVORITES
            100L -> ExportType.WATCH_LATER
            else -> ExportType.HISTORY
        }
    val exportImportDialogFragment = ExportImportDialogFragment()
    exportImportDialogFragment.typeExport = typeExport
    exportImportDialogFragment.exportCallback = ExportDialogListener(this)
    exportImportDialogFragment.show(
        supportFragmentManager,
        "ExportImportDialogFragment"
    )
}
