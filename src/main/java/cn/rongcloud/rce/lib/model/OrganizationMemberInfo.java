package cn.rongcloud.rce.lib.model;

/**
 * One entry of the organisation tree under a department or company: a sub-department or a
 * staff member. getDepartmentName() is the department it stands for, or the one it sits in.
 */
public class OrganizationMemberInfo {
    public static final int TYPE_STAFF = 0;
    public static final int TYPE_DEPARTMENT = 1;

    private String id;
    private String name;
    private int type;
    private String department_name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getDepartmentName() {
        return department_name;
    }
}
