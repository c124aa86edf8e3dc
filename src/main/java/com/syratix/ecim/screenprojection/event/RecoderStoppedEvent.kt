/*
 * Event class with no fields, so the only information it carries is its type.
 */
package com.syratix.ecim.screenprojection.event

class RecoderStoppedEvent {

}
