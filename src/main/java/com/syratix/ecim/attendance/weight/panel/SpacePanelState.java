/*
 * Whether the top sliding view rests fully shown or hidden above.
 */
package com.syratix.ecim.attendance.weight.panel;

public enum SpacePanelState {


   EXPANDED,

   COLLAPSED

}
