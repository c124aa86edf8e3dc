/*
 * Declares an empty class with no superclass, fields or methods.
 */
package com.syratix.ecim.attendance.contacts.clockon;

public class CAPresenter {
}
