/*
 * Generic callback whose success path carries a typed result and whose failure path carries an int
 * error code.
 */
package com.syratix.ecim.meeting.api.model;

public interface ResultCallback<Result> {

    void onSuccess(final Result result);

    void onFail(final int errorCode);
}
