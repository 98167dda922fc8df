/*
 * Empty class whose only constructor calls super(); instances carry no data.
 */
package com.bratetix.encd.object;

public class MessageEvent {


    public MessageEvent() {
        super();
    }
}
