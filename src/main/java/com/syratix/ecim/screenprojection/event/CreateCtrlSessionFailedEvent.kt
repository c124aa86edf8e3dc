/*
 * Event object that carries the integer error code of a failed control-session creation.
 */
package com.syratix.ecim.screenprojection.event

class CreateCtrlSessionFailedEvent(val errorCode: Int)
