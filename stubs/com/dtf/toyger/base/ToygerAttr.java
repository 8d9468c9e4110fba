package com.dtf.toyger.base;

/** Stand-in for the DTF face SDK's engine attribute base type. */
public class ToygerAttr {
}
