package com.dtf.face.api;

/** Stand-in for the DTF face SDK's UI event listener type (no member is called). */
public interface IDTUIListener {
}
