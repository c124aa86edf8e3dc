/*
 * Holder for one vehicle-use record: plate, driver, out and back times as text, destination,
 * mileages, subsidy, toll cost and a list of person rows.
 */
package cn.ixririo.bpm.home.bean;

import java.util.List;

public class VehicleuseInputEntity {
	public String CID;
	public String PlateNumber;
	public String DriverName;
	public String DriverCid;
	public String TimeOut;//外出时间
	public String TimeBack;//归来时间
	public String Destination;//目的地
	public String CreateOn;//平台创建语句
	
	public double MileageOut;//外出公里
	public double TimeCalculation;//时间计算
	public double MileageBack;//归来公里
	public double Subsidy;//补助
	public double ETCCost;//Etc过路费
	
	/**
	 * Has no initializer, so it stays null until a list is assigned.
	 */
	public List<VehicleuseInputDetailEntity> CarUseRecordDetail;
}
