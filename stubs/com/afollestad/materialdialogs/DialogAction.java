/* Stand-in for Material Dialogs 0.9 (the served 0.9.6.0 needs the old support library): only the members the app calls. */
package com.afollestad.materialdialogs;

/** The dialog's action buttons. */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
