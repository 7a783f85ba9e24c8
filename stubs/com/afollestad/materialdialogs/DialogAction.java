// Small working replacement of material-dialogs' DialogAction for this project: names a dialog
// button. Declared in the order the buttons are laid out, left to right.
package com.afollestad.materialdialogs;

public enum DialogAction {
    NEUTRAL,
    NEGATIVE,
    POSITIVE
}
