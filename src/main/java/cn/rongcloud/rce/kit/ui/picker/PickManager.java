package cn.rongcloud.rce.kit.ui.picker;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The staff checked in the open contact picker, in the order they were checked. A picker starts
 * it afresh.
 */
public class PickManager {
    private static final PickManager INSTANCE = new PickManager();
    private final Set<String> checkedStaffIds = new LinkedHashSet<>();

    public static PickManager getInstance() {
        return INSTANCE;
    }

    public void checkStaff(String staffId, boolean checked) {
        if (checked) {
            checkedStaffIds.add(staffId);
        } else {
            checkedStaffIds.remove(staffId);
        }
    }

    public boolean isChecked(String staffId) {
        return checkedStaffIds.contains(staffId);
    }

    public List<String> getCheckedStaffIds() {
        return new ArrayList<>(checkedStaffIds);
    }

    public void clear() {
        checkedStaffIds.clear();
    }
}
