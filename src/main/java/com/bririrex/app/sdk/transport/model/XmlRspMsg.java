/*
 * Reply subtype that carries the reply, parsed as a DOM Document, in rstDom.
 */
package com.bririrex.app.sdk.transport.model;

import org.w3c.dom.Document;

public class XmlRspMsg extends RspMsg {
    public Document rstDom;
}
