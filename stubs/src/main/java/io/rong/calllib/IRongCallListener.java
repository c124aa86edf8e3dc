package io.rong.calllib;

/** Stand-in for the IM call library's call listener type; no calls are placed here. */
public interface IRongCallListener {
}
