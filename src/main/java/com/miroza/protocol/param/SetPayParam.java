/*
 * Holds a pass and a cypher string, both set by the constructor.
 */
package com.miroza.protocol.param;

public class SetPayParam {

    private String pass;
    private String cypher;

    public SetPayParam(String pass, String cypher) {
        this.pass = pass;
        this.cypher = cypher;
    }
}
