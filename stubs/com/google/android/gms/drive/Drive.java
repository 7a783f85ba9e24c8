// A plain stand-in for Google Drive in this project: only the app-folder scope that sign-in requests.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public class Drive {
    public static final Scope SCOPE_APPFOLDER = new Scope();
}
