package com.dtf.toyger.base.face;

/** Stand-in for the DTF face SDK's engine face state: its message codes. */
public class ToygerFaceState extends faceverify.s {
    public int messageCode;
    public int staticMessage;
}
