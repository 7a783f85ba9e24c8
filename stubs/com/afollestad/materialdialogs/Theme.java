// Small working replacement of material-dialogs' Theme for this project. Dialogs are always drawn
// light: dark text on a light background.
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT
}
