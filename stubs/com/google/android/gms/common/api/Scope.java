// A plain stand-in for a Google sign-in scope in this project: the local player grants every scope.
package com.google.android.gms.common.api;

public class Scope {
}
