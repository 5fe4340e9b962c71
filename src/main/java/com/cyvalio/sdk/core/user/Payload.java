/*
 * Holds a name and a byte array; setData keeps the caller's array reference, so later changes to
 * that array show through getData.
 */
package com.cyvalio.sdk.core.user;

public class Payload {
    public String name;
    public byte[] data;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
