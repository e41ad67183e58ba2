/*
 * Stand-in for the OAID device-id library (not served by any registry here): the result callback.
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onDeviceIdGetComplete(String result);

    void onDeviceIdGetError(Exception error);
}
