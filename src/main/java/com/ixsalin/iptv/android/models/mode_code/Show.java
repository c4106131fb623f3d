package com.ixsalin.iptv.android.models.mode_code;

/** The panel serving a code login's series; the same fields as Movie. */
public class Show extends Movie {
}
