// Stand-in for the TQL smart-pen SDK (TQLPenComm): an element code read by the pen (only passed through).
package com.tqltech.tqlpencomm;

public class ElementCode {
}
