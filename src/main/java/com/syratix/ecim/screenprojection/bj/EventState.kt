/*
 * Four named states, from waiting for a Wi-Fi connection to getting a render.
 */
package com.syratix.ecim.screenprojection.bj

enum class EventState(private val desc: String) {
    WAIT_WIFI_CONN("WAIT_WIFI_CONN"),

    WIFI_CONN_READY("WIFI_CONN_READY"),

    FINDING_RENDER("FINDING_RENDER"),

    GET_RENDER("GET_RENDER")
}
