/*
 * Declares an empty class with no fields, methods or nested types.
 */
package com.syratix.ecim.attendance.contacts.clockon;

public class CAContacts {
}
