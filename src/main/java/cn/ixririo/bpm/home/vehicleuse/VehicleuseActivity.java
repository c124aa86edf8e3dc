/*
 * Runs a vehicle-use registration screen that handles two stages of one trip: registering the
 * outbound leg and, later, the return leg of the same record. On start, the plate comes from the
 * launching intent or from an input dialog, and getCarUseRecordLast asks the server for that
 * plate's latest record. The reply picks the mode. An open record (no return time) stores its cid
 * and outbound mileage and shows the return fields. Otherwise cid is cleared and the outbound form
 * is shown, where passengers are added through onActivityResult. The confirm button branches on
 * cid: outbound posts a new record right away, while return first shows a mileage confirmation in
 * showDialog.
 */
package cn.ixririo.bpm.home.vehicleuse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.VehicleuseInputDetailEntity;
import cn.ixririo.bpm.home.bean.VehicleuseInputEntity;
import cn.ixririo.bpm.home.vehicleuse.adapter.VehicleuseEmployeeListAdapter;
import cn.ixririo.bpm.home.vehicleuse.task.VehicleuseTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseToolbarActivity;
import cn.ixririo.bpm.lib.utils.MyDividerItemDecoration;
import cn.ixririo.bpm.lib.utils.ToastUtils;
import cn.ixririo.bpm.lib.widgets.CustomDialog;
import cn.ixririo.bpm.user.capital.EmployeeListActivity;

import com.allen.library.SuperTextView;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The activity is its own listener for the agreement checkbox, so checking that box is what
 * enables confirm in outbound mode.
 */
public class VehicleuseActivity extends BaseToolbarActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Intent extra key whose value is read as the vehicle plate number.
     */
    public static final String SCRREN_TYPE = "SCRREN_TYPE";
    /**
     * Holds the plate number, from the intent extra or the input dialog, and is passed to
     * getCarUseRecordLast; the initial literal is replaced in onCreate, possibly with null.
     */
    protected String mUrlType = "carNul";

    EditText et_origin_addr;
    EditText et_gotime;
    EditText et_gotimedate;
    EditText et_via;
    EditText et_plate_number;
    EditText et_address;
    EditText et_backlicheng;
    EditText et_buzhu;
    EditText et_backtime;
    EditText et_backtimedate;
    EditText et_user;
    EditText et_licheng;
    LinearLayout ll_user_input_buzhu;

    LinearLayout ll_user_choosed_employee;

    SuperTextView et_in_temperature;
    SuperTextView tv_user_name;
    SuperTextView tv_user_phone;
    SuperTextView tv_user_dpt;
    SuperTextView et_out_temperature;
    CheckBox agree;
    /**
     * Request code for the employee picker; onActivityResult acts only when this code comes back
     * together with result code 2.
     */
    private static final int REQUEST_CODE_CHOOSE_PERSON = 110;
    RecyclerView recyclerView;

    VehicleuseEmployeeListAdapter mAdapter;
    SharedPreferences mSharedPreferences;
    Button btn_confirm;
    LinearLayout ll_user_input_out_temperature;
    LinearLayout ll_user_input_origin_addr;
    LinearLayout ll_user_input_via;
    LinearLayout ll_user_input_in_temperature;
    LinearLayout ll_user_input_backlicheng;
    LinearLayout ll_user_input_address;
    LinearLayout ll_user_input_plate_number;
    LinearLayout ll_user_input_xieyi;

    TextView textView1;

    String inputType = "";
    int id_2 = 0;

    /**
     * Non-empty only while the last record for this plate has no return time; the confirm handler
     * uses it to pick the return branch, and showDialog sends it to identify the record being
     * closed.
     */
    String cid;
    /**
     * Outbound mileage of the open record, kept so showDialog can subtract it from the entered
     * return mileage.
     */
    double MileageOut;

    Set<String> set = new HashSet<>();

    String recevicerName;
    String UserId, DptName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is read before super.onCreate, so mUrlType already holds it before any
        // base-class setup runs.
        mUrlType = getIntent().getStringExtra(SCRREN_TYPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getConentView() {
        return R.layout.home_activity_car_input;
    }

    int mYear;
    int mMonth;
    int mDay;
    int hourOfDay;
    int minute;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("车辆使用情况登记");

        // Adds a text button to the toolbar that opens the list of registered records.
        TextView textBtn = (TextView) getLayoutInflater().inflate(R.layout.home_toolbar_button_text, base_tb, false);
        textBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VehicleuseActivity.this, VehicleuseInputListActivity.class);
                startActivity(intent);
            }
        });
        base_tb.addView(textBtn);

        et_origin_addr = (EditText) findViewById(R.id.et_origin_addr);
        agree = (CheckBox) findViewById(R.id.cb_agree);
        agree.setOnCheckedChangeListener(this);
        et_via = (EditText) findViewById(R.id.et_via);
        textView1 = (TextView) findViewById(R.id.textView1);
        // Tapping this text shows the borrowing pledge that the agreement checkbox refers to.
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSeriviceDialog();
            }
        });
        ll_user_input_out_temperature = (LinearLayout) findViewById(R.id.ll_user_input_out_temperature);
        ll_user_input_origin_addr = (LinearLayout) findViewById(R.id.ll_user_input_origin_addr);
        ll_user_input_via = (LinearLayout) findViewById(R.id.ll_user_input_via);
        ll_user_input_in_temperature = (LinearLayout) findViewById(R.id.ll_user_input_in_temperature);
        ll_user_input_backlicheng = (LinearLayout) findViewById(R.id.ll_user_input_backlicheng);
        ll_user_input_address = (LinearLayout) findViewById(R.id.ll_user_input_address);
        ll_user_input_plate_number = (LinearLayout) findViewById(R.id.ll_user_input_plate_number);
        ll_user_input_buzhu = (LinearLayout) findViewById(R.id.ll_user_input_buzhu);
        ll_user_input_xieyi = (LinearLayout) findViewById(R.id.ll_user_input_xieyi);
        et_out_temperature = (SuperTextView) findViewById(R.id.et_out_temperature);

        et_out_temperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the employee picker only when allowPressed() returns true; the picked
                // person arrives in onActivityResult.
                if (allowPressed()) {
                    Intent intent = new Intent(VehicleuseActivity.this, EmployeeListActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_PERSON);
                }
            }


        });
        et_plate_number = (EditText) findViewById(R.id.et_plate_number);
        et_address = (EditText) findViewById(R.id.et_address);
        et_backlicheng = (EditText) findViewById(R.id.et_backlicheng);
        et_buzhu = (EditText) findViewById(R.id.et_buzhu);

        ll_user_choosed_employee = (LinearLayout) findViewById(R.id.ll_user_choosed_employee);


//        用于列表展示
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL));


        // Passengers start empty; they are added by onActivityResult or replaced by the open
        // record's detail list.
        List<VehicleuseInputDetailEntity> demo = new ArrayList<>();
        mAdapter = new VehicleuseEmployeeListAdapter(demo);

        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // 允许左右滑动
        itemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        // 开启滑动删除
        mAdapter.enableSwipeItem();
        mAdapter.setOnItemSwipeListener(new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
                // While a row is being swiped, the area behind it is painted with the main blue
                // colour.
                canvas.drawColor(ContextCompat.getColor(VehicleuseActivity.this, R.color.bpm_blue_main));
            }
        });
        mAdapter.openLoadAnimation();
        recyclerView.setAdapter(mAdapter);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        // Confirm stays disabled until the agreement checkbox is checked (outbound) or an open
        // record is loaded (return).
        btn_confirm.setEnabled(false);


        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No open record means outbound registration; otherwise the return fields are
                // validated and showDialog asks for confirmation.
                if (TextUtils.isEmpty(cid)) {
                    if (TextUtils.isEmpty(et_origin_addr.getText())) {
                        // et_origin_addr holds the plate number here, so this toast asks for the
                        // plate, and et_via's toast below asks for outbound mileage.
                        Toast.makeText(VehicleuseActivity.this, "请输入车牌号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(et_via.getText())) {
                        Toast.makeText(VehicleuseActivity.this, "请输入去时里程", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // At least one passenger must be chosen before an outbound record is sent.
                    if (mAdapter.getData().size() < 1) {
                        Toast.makeText(VehicleuseActivity.this, "请选择用车人", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    VehicleuseInputEntity vehicleuseInputEntity = new VehicleuseInputEntity();
                    // The driver is the logged-in user from CacheTask, not one of the chosen
                    // passengers.
                    vehicleuseInputEntity.DriverCid = CacheTask.getInstance().getUserId();
                    vehicleuseInputEntity.DriverName = CacheTask.getInstance().getUserName();
                    vehicleuseInputEntity.PlateNumber = et_origin_addr.getText().toString();
                    vehicleuseInputEntity.MileageOut = Double.valueOf(et_via.getText().toString());

                    // The adapter's live list is sent as the record's passenger details.
                    vehicleuseInputEntity.CarUseRecordDetail = mAdapter.getData();
                    // Disabled during the request so repeated taps cannot post duplicates; each
                    // outcome below decides whether to re-enable it.
                    btn_confirm.setEnabled(false);
                    VehicleuseTask.getInstance().addCarUseRecordOut(vehicleuseInputEntity, new SimpleResultCallback<String>() {
                        @Override
                        public void onSuccessOnUiThread(final String result) {
                            // The isFinishing guard keeps the callback from touching views after
                            // the activity is closing.
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A non-empty result counts as success and freezes the
                                        // form; an empty result only re-enables the button so the
                                        // user can retry.
                                        if (!TextUtils.isEmpty(result)) {
                                            agree.setEnabled(false);
                                            // The listener is removed first, because unchecking
                                            // the box would otherwise re-enable confirm through
                                            // onCheckedChanged.
                                            agree.setOnCheckedChangeListener(null);
                                            et_out_temperature.setEnabled(false);
                                            et_out_temperature.setOnClickListener(null);
                                            // Swipe-to-delete is turned off so the submitted
                                            // passenger list can no longer be changed on screen.
                                            mAdapter.disableSwipeItem();
                                            btn_confirm.setText("登记成功");
                                            btn_confirm.setEnabled(false);
                                            btn_confirm.setOnClickListener(null);
                                            btn_confirm.setBackgroundColor(getResources().getColor(R.color.home_orange));
                                        } else {
                                            btn_confirm.setEnabled(true);
                                        }
                                    }
                                });
                            }
                        }


                        @Override
                        public void onFailOnUiThread(final BpmErrorCode errorCode) {
                            super.onFailOnUiThread(errorCode);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.s(VehicleuseActivity.this, errorCode.getMsg());
                                        // On failure the error message is shown and the button is
                                        // re-enabled for another attempt.
                                        btn_confirm.setEnabled(true);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Return mode needs both the return mileage and the destination; the remark
                    // and et_plate_number field are sent as entered, even when empty.
                    if (TextUtils.isEmpty(et_backlicheng.getText())) {
                        Toast.makeText(VehicleuseActivity.this, "请输入回时里程", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(et_address.getText())) {
                        Toast.makeText(VehicleuseActivity.this, "请输入目的地", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showDialog();

                }
            }
        });

//        获取车牌号
        if (!TextUtils.isEmpty(mUrlType)) {
            et_origin_addr.setText(mUrlType);
            getCarUseRecordLast(mUrlType);
        } else {
            final CustomDialog customDialog = new CustomDialog(this, 5);
            customDialog.show();
            customDialog.mTitleLeft.setText("请输入车牌号");
            customDialog.mButtonLeft.setText("取消");
            customDialog.mButtonRight.setText("确定");

            customDialog.mButtonRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    // The typed text becomes the plate, which is then shown in the form and looked
                    // up, with no emptiness check.
                    mUrlType = customDialog.mInput.getText().toString();
                    et_origin_addr.setText(mUrlType);
                    getCarUseRecordLast(mUrlType);
                }
            });
            customDialog.mButtonLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling the plate dialog closes the whole screen, since nothing can be
                    // registered without a plate.
                    customDialog.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * Loads the latest record for the plate and switches the form between return mode and outbound
     * mode; on a null entity the form is left as it is and only failures show a toast.
     */
    private void getCarUseRecordLast(String plate) {
        VehicleuseTask.getInstance().getCarUseRecordLast(plate, new SimpleResultCallback<VehicleuseInputEntity>() {
            @Override
            public void onSuccessOnUiThread(final VehicleuseInputEntity vehicleuseInputEntity) {
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (vehicleuseInputEntity != null) {
                                // An empty or null TimeBack marks a trip that went out but has not
                                // come back, so this screen must close it.
                                if (vehicleuseInputEntity.TimeBack == null || TextUtils.isEmpty(vehicleuseInputEntity.TimeBack)) {
                                    cid = vehicleuseInputEntity.CID;
                                    // Kept for showDialog, for example an outbound 12380.0 that
                                    // the return mileage is later measured against.
                                    MileageOut = vehicleuseInputEntity.MileageOut;
                                    ll_user_input_backlicheng.setVisibility(View.VISIBLE);
                                    ll_user_input_address.setVisibility(View.VISIBLE);
                                    ll_user_input_plate_number.setVisibility(View.VISIBLE);
                                    ll_user_input_buzhu.setVisibility(View.VISIBLE);
                                    ll_user_input_xieyi.setVisibility(View.GONE);
                                    ll_user_input_out_temperature.setVisibility(View.GONE);
                                    ll_user_input_origin_addr.setVisibility(View.GONE);
                                    ll_user_input_via.setVisibility(View.GONE);
                                    // Confirm is enabled right away here, because the agreement
                                    // checkbox row is hidden in return mode.
                                    btn_confirm.setBackgroundColor(getResources().getColor(R.color.home_colorPrimaryDark));
                                    btn_confirm.setEnabled(true);
                                    // The open record's passengers replace the list, with swiping
                                    // off so they cannot be removed; with zero passengers the
                                    // current list stays as it is.
                                    if (vehicleuseInputEntity.CarUseRecordDetail.size() > 0) {
                                        mAdapter.disableSwipeItem();
                                        mAdapter.setNewData(vehicleuseInputEntity.CarUseRecordDetail);
                                    }
                                } else {
                                    // Clearing cid routes the next confirm tap to the outbound
                                    // branch.
                                    cid = null;
                                    ll_user_input_backlicheng.setVisibility(View.GONE);
                                    ll_user_input_address.setVisibility(View.GONE);
                                    ll_user_input_plate_number.setVisibility(View.GONE);
                                    ll_user_input_buzhu.setVisibility(View.GONE);
                                    ll_user_input_out_temperature.setVisibility(View.VISIBLE);
                                    ll_user_input_origin_addr.setVisibility(View.VISIBLE);
                                    ll_user_input_via.setVisibility(View.VISIBLE);
                                    // The new trip's outbound mileage is prefilled with the
                                    // previous trip's return mileage, for example 12500.0 carried
                                    // forward.
                                    et_via.setText(String.valueOf(vehicleuseInputEntity.MileageBack));
                                    // In outbound mode confirm waits for the agreement checkbox.
                                    btn_confirm.setEnabled(false);
                                }
                                // The passenger section is shown in both modes once a record has
                                // arrived.
                                ll_user_choosed_employee.setVisibility(View.VISIBLE);

                            }
                        }
                    });
                }
            }

            @Override
            public void onFailOnUiThread(final BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.s(VehicleuseActivity.this, errorCode.getMsg());
                        }
                    });
                }
            }
        });
    }

    /**
     * Keeps the confirm button's enabled state and colour in step with the agreement checkbox:
     * primary colour when checked, gray when not.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            btn_confirm.setBackgroundColor(getResources().getColor(R.color.home_colorPrimaryDark));
        } else {
            btn_confirm.setBackgroundColor(getResources().getColor(R.color.home_gray));
        }
        btn_confirm.setEnabled(isChecked);
    }

    /**
     * Shows the pledge text in a dialog whose only button just closes it.
     */
    private void showSeriviceDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("借车承诺书");
        builder.setMessage("本人借车期间承诺：遵守国家的有关法律法规，遵守交通安全，\n文明行车。保证车辆的正常使用范围和干净整洁，维护车辆的运行状\n态。如因违法、违规、违章所造成的一切车辆责任和损失，由借车人\n本人自行负责并承担。");
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Asks the user to confirm the trip distance, then on confirmation posts the return data for
     * the open record identified by cid.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否确认提交");
        // The return mileage must parse as a double here, as the outbound mileage does.
        // For example, 12500 − 12380.0 shows "行驶总里程:120.0". A negative result is shown as is.
        double mileage = Double.parseDouble(et_backlicheng.getText().toString()) - MileageOut;
        builder.setMessage("行驶总里程:" + mileage);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Arguments in order: record cid, return mileage, destination, the et_plate_number
                // field, and the remark field, all as raw text.
                VehicleuseTask.getInstance().addCarUseRecordBack(cid, et_backlicheng.getText().toString(), et_address.getText().toString(), et_plate_number.getText().toString(), et_buzhu.getText().toString(), new SimpleResultCallback<Boolean>() {
                    @Override
                    public void onSuccessOnUiThread(final Boolean isSuccess) {
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only a true result locks the button; false leaves it enabled
                                    // with no message, so the user can submit again.
                                    if (isSuccess) {
                                        btn_confirm.setText("登记成功");
                                        btn_confirm.setEnabled(false);
                                        btn_confirm.setOnClickListener(null);
                                        btn_confirm.setBackgroundColor(getResources().getColor(R.color.home_orange));
                                    }
                                }
                            });
                        }
                    }


                    @Override
                    public void onFailOnUiThread(final BpmErrorCode errorCode) {
                        super.onFailOnUiThread(errorCode);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.s(VehicleuseActivity.this, errorCode.getMsg());
                                }
                            });
                        }
                    }
                });
            }
        });
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();


    }

    /**
     * Adds the employee picked in EmployeeListActivity as a passenger, rejecting duplicates and
     * capping the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 is what the picker returns on a selection; any other code, such as a back
        // press, is ignored.
        if (resultCode == 2 && requestCode == REQUEST_CODE_CHOOSE_PERSON) {
            String cid = data.getStringExtra("UserId");
            String name = data.getStringExtra("Name");
            String sex = data.getStringExtra("Sex");
            String phone = data.getStringExtra("Phone");
            String DptCode = data.getStringExtra("DptCid");
            String DptName = data.getStringExtra("DptName");
            List<VehicleuseInputDetailEntity> list = mAdapter.getData();
            // Duplicates are found by USER_CID; a match shows a toast and leaves the list
            // unchanged.
            for (VehicleuseInputDetailEntity data1 : mAdapter.getData()) {
                if (data1.USER_CID.equals(cid)) {
                    Toast.makeText(VehicleuseActivity.this, "用户已存在", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The check before adding caps the list at seven: with six passengers a seventh is
            // added, and at seven the toast is shown instead.
            if (list.size() < 7) {
                VehicleuseInputDetailEntity vehicleuseInputDetailEntity = new VehicleuseInputDetailEntity();
                vehicleuseInputDetailEntity.USER_CID = cid;
                vehicleuseInputDetailEntity.USER_NAME = name;
                vehicleuseInputDetailEntity.USER_SEX = sex;
                vehicleuseInputDetailEntity.USER_PHONE = phone;
                vehicleuseInputDetailEntity.DPT_CID = DptCode;
                vehicleuseInputDetailEntity.DPT_NAME = DptName;
                // The item is appended to the adapter's own list, and notifyDataSetChanged redraws
                // the list to show it.
                mAdapter.getData().add(vehicleuseInputDetailEntity);
                mAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "最多只能7人", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
