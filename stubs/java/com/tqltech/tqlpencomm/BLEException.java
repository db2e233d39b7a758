// Stand-in for the TQL smart-pen SDK (TQLPenComm): a Bluetooth LE failure.
package com.tqltech.tqlpencomm;

public class BLEException extends Exception {
    public BLEException(String message) {
        super(message);
    }
}
