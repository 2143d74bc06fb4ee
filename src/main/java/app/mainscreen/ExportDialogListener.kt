package app.mainscreen

import dialog.export.ExportCallback

/**
 * The export/import dialog's callback; the dialog reloads this activity's list when it is done.
 */
class ExportDialogListener(val activity: MainScreenActivity) : ExportCallback
