// Stand-in for daimajia's swipe Attributes: the item manager's modes (Single: one row open at a time).
package com.daimajia.swipe.util;

public class Attributes {
    public enum Mode { Single, Multiple }
}
