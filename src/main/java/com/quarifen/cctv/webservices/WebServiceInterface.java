/*
 * Callback through which WebServiceController delivers each reply's status, body, tag and request
 * code.
 */
package com.quarifen.cctv.webservices;

public interface WebServiceInterface {

    void getResponse(int status, String body, String tag, int requestCode);
}
