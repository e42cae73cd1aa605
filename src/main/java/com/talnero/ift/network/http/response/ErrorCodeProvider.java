/*
 * A gateway reply that carries an error code; the recharge result takes its code from it.
 */
package com.talnero.ift.network.http.response;

public interface ErrorCodeProvider {
    String getErrorCode();
}
