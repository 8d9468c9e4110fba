package com.dtf.face.api;

/** Stand-in for the DTF face SDK's face page fragment type (no member is called). */
public interface IDTFragment {
}
