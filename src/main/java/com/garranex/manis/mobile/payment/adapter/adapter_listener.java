package com.garranex.manis.mobile.payment.adapter;

/**
 * Hands the chosen row's object back to the screen.
 */
public interface adapter_listener {
    void result(Object object);
}
