/*
 * Declares a BaseModel subclass that adds no fields or methods.
 */
package com.syratix.ecim.attendance.contacts.clockon;

import cn.rongcloud.rce.base.ui.base.BaseModel;

public class CAModel extends BaseModel {
}
