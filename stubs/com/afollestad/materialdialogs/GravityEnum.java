// Small working replacement of material-dialogs' GravityEnum for this project.
package com.afollestad.materialdialogs;

public enum GravityEnum {
    START,
    CENTER
}
