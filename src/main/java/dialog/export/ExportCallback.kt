package dialog.export

/** The host of an export/import dialog; the dialog reloads the host's list when it is done. */
interface ExportCallback
