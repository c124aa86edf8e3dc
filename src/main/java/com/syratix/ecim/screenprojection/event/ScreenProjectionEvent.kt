/*
 * Event class with no fields, so its type is the whole message.
 */
package com.syratix.ecim.screenprojection.event

class ScreenProjectionEvent{
}
