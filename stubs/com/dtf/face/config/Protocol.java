package com.dtf.face.config;

/** Stand-in for the DTF face SDK's verify protocol (what the server answers a verify start with): a plain bean. */
public class Protocol {
    public ProtocolContent protocolContent;
}
