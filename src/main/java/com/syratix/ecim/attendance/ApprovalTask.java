/*
 * Wraps the server's approval endpoints (audit, revocation, paged lists, details, leave and
 * overtime duration, and submitting an application) as asynchronous calls on the HttpClientHelper
 * reached through the inherited taskDispatcher field. It also watches incoming IM approval
 * messages. Each request method fills a path template with String.format, builds a parameter map,
 * and passes the helper's onSuccess or onFail straight to the caller's SimpleResultCallback. The
 * message router is registered only in onInit, so cancelled approvals are cleaned up locally only
 * after the task has been initialised. The single shared instance is created lazily by the nested
 * holder class.
 */
package com.syratix.ecim.attendance;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.rce.base.bean.BasePageGsonResult;
import cn.rongcloud.rce.base.utils.ParseJsonUtils;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import com.syratix.ecim.attendance.bean.ApplyCheckStatus;
import com.syratix.ecim.attendance.bean.ApprovalInfo;
import com.syratix.ecim.attendance.bean.news.ApplyApprovalInfo;
import com.syratix.ecim.attendance.bean.news.FillInfo;
import com.syratix.ecim.attendance.bean.news.LeaveInfo;
import com.syratix.ecim.attendance.bean.news.OutWorkInfo;
import com.syratix.ecim.attendance.bean.news.OverTimeInfo;
import com.syratix.ecim.attendance.bean.news.result.ApplyApprovalDetailInfo;
import com.syratix.ecim.attendance.bean.news.result.LeaveResult;
import com.syratix.ecim.attendance.bean.news.result.NewApplyResult;
import com.syratix.ecim.attendance.bean.news.result.OverTimeResult;
import com.syratix.ecim.attendance.message.RCJClockApprovalMessage;
import com.syratix.ecim.attendance.ui.utils.ClockLogicUtils;

import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton task that wraps the approval HTTP endpoints and watches incoming approval messages.
 * Every request reports back through the callback, which hands the result to the UI thread, and a
 * null callback drops the result.
 */
public class ApprovalTask extends ITask {
  //获取申请的详情
  private static final String APPLY_GET_DETAIL="/approval/%d/%s/detail";
  //请假时长
  private static final String APPLY_LEAVE_DURATION="/approval/apply/leave_duration";
  //加班时长
  private static final String APPLY_OVERTIME="/approval/apply/overtime/%s";
  //提交审批申请
  private static final String APPROVAL_APPLY="/approval/apply";
  //审批通过、拒绝
  private static final  String APPROVAL_AUDIT="/approval/audit";
  //审批详情
  private static final String APPROVAL_DETAIL="/approval/%s/detail";
  //审批详情
  private static final String APPROVAL_DETAIL_NEW="/approval/%s/%s/detail";
  //审批撤销
  private static final String APPROVAL_REVOCATION="/approval/revocation/%s";
  //获取审批列表
  private static final String APPROVAL_LIST="/approval/%s";
  /**
   * The constructor is private, so the instance held by SingleTonHolder is the only one that can
   * exist.
   */
  private ApprovalTask(){
  }

  public static ApprovalTask getInstance() {
    // The holder class is first initialised here, which builds the instance on first use; JVM
    // class initialisation runs once even when several threads call at the same time.
    return ApprovalTask.SingleTonHolder.sIns;
  }

  @Override
  protected void onInit(Context context, TaskDispatcher dispatcher) {
    // The base initialisation runs before the router is added, so this override extends ITask's
    // setup rather than replacing it.
    super.onInit(context, dispatcher);
    // The router is registered under the key "ApprovalTask". It is handed every received message
    // together with an int argument, which this handler does not read.
    IMTask.getInstance().addReceiveMessageRouter("ApprovalTask",
        new IMTask.ReceiveMessageRouter() {
          @Override
          public boolean onReceived(Message message, int i) {
            // Only RCJClockApprovalMessage content is examined; any other message goes straight to
            // the final return.
            if(message.getContent() instanceof RCJClockApprovalMessage) {
              //审核消息
              RCJClockApprovalMessage clockApplyMessage = (RCJClockApprovalMessage) message.getContent();
              //审批消息内容
              ApprovalInfo approvalInfo = null;
              // TextUtils.isEmpty is true for both null and "", so empty content leaves
              // approvalInfo null and the check below ends handling.
              if (!TextUtils.isEmpty(clockApplyMessage.getContent())) {
                // The content string is converted to JSON and then mapped to ApprovalInfo; a parse
                // that yields null is caught by the same null check.
                approvalInfo =ParseJsonUtils.getObjectFromJson(
                    ParseJsonUtils.stringToJson(clockApplyMessage.getContent()), ApprovalInfo.class);
              }
              // Returns the same false as every other path, so the router's result never depends
              // on the message.
              if(approvalInfo==null){
                return false;
              }
              //包装审批消息操作
              if (clockApplyMessage.getFromTo() == 1) {
                //审批已撤销时，删除本地对应审批编号的打卡审批消息
                if (approvalInfo.getStatus() == ApplyCheckStatus.STATUS_CANCEL.getKey()) {
                  // Runs only when the message's fromTo is 1 and its status equals the
                  // STATUS_CANCEL key. Local messages are then removed by approval number, and the
                  // empty callback discards whether the deletion succeeded.
                  ClockLogicUtils.deleteCheckInSpMessageWithChecking(approvalInfo.getSp_number(),
                      new ClockLogicUtils.DeleteMessageCallBack() {
                        @Override
                        public void onDeleteMessage(boolean b) {
                        }
                      });
                }
              }
            }
            // Every path through onReceived ends with false, whether or not anything was deleted.
            return false;
          }
        });

  }
  //审批通过或拒绝
  public void getApprovalAudit(List<String> spNumbers,String comment,int status,final SimpleResultCallback<GsonBaseInfo> resultCallback){
    // The whole list of approval numbers goes under one key, so one request approves or rejects
    // several applications with the same comment and status.
    Map<String, Object> params = new HashMap<>();
    params.put("sp_number", spNumbers);
    params.put("comment", comment);
    params.put("status", status);
    // The response is passed on unchanged; with a null callback the request is still sent, but its
    // result is dropped.
    taskDispatcher.getHttpClientHelper()
        .post(APPROVAL_AUDIT, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
          @Override
          public void onSuccess(GsonBaseInfo response) {
            if (resultCallback != null) {
              resultCallback.onSuccess(response);
            }
          }

          @Override
          public void onFail(RceErrorCode code) {
            if (resultCallback != null) {
              resultCallback.onFail(code);
            }
          }
        },true);
  }
  /**
   * Revokes one application by putting its number in the path, for example "SP1" gives
   * "/approval/revocation/SP1". A null number formats as the text "null", and the body is an empty
   * map.
   */
  public void approvalRevocationAction( String spNumber,final SimpleResultCallback<GsonBaseInfo> resultCallback){
    String serviceUrl = String.format(APPROVAL_REVOCATION, spNumber);
    Map<String, Object> params = new HashMap<>();
    taskDispatcher.getHttpClientHelper()
        .post(serviceUrl, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
          @Override
          public void onSuccess(GsonBaseInfo response) {
            if (resultCallback != null) {
              resultCallback.onSuccess(response);
            }
          }

          @Override
          public void onFail(RceErrorCode code) {
            if (resultCallback != null) {
              resultCallback.onFail(code);
            }
          }
        },true);

  }

  /**
   * 获取审批列表
   * @param approvalCommonPath 列表接口路径
   * @param type 请求类型
   * @param approvalType 审批类型
   * @param applicantStatus 申请人状态
   * @param approverStatus 我是审批人
   * @param approverAuditedStatus 我已审批
   * @param yearMonth 请求的月份
   * @param startIndex 偏移量
   * @param limit 查询条数
   * @param resultCallback 返回数据结果
   */
  public void getApprovalListWithPageNew(String approvalCommonPath,String type,
      String approvalType,String applicantStatus,
      String approverStatus,String approverAuditedStatus,
      String yearMonth,String startIndex, String limit,
      final  SimpleResultCallback<BasePageGsonResult<ApplyApprovalInfo>> resultCallback){

    // The caller's path segment fills the list template, for example "list" gives
    // "/approval/list". All paging and filter values are sent as strings.
    String serviceUrl = String.format(APPROVAL_LIST, approvalCommonPath);
    Map<String, Object> params = new HashMap<>();
    // Here type is a String, while getApprovalListWithPage sends an int under the same key.
    params.put("type", type);
    params.put("approval_type", approvalType);
    params.put("applicant_status", applicantStatus);
    params.put("approver_status", approverStatus);
    params.put("approver_audited_status", approverAuditedStatus);
    params.put("year_month", yearMonth);
    params.put("start_index", startIndex);
    params.put("limit", limit);
    // Items in the page are parsed as ApplyApprovalInfo; the older overload parses the same
    // endpoint into ApprovalInfo.
    taskDispatcher.getHttpClientHelper()
        .post(serviceUrl, params, new HttpClientHelper.Callback<BasePageGsonResult<ApplyApprovalInfo>>() {
          @Override
          public void onSuccess(BasePageGsonResult<ApplyApprovalInfo> response) {
            if (resultCallback != null) {
              resultCallback.onSuccess(response);
            }
          }

          @Override
          public void onFail(RceErrorCode code) {

            if (resultCallback != null) {
              resultCallback.onFail(code);
            }

          }
        },true);
  }
  /**
   * 获取审批列表
   * @param approvalCommonPath 列表接口路径
   * @param type 请求类型
   * @param approvalType 审批类型
   * @param applicantStatus 申请人状态
   * @param approverStatus 我是审批人
   * @param approverAuditedStatus 我已审批
   * @param yearMonth 请求的月份
   * @param startIndex 偏移量
   * @param limit 查询条数
   * @param resultCallback 返回数据结果
   */
  public void getApprovalListWithPage(String approvalCommonPath,int type,
      String approvalType,String applicantStatus,
      String approverStatus,String approverAuditedStatus,
      String yearMonth,String startIndex, String limit,
      final  SimpleResultCallback<BasePageGsonResult<ApprovalInfo>> resultCallback){

     // Same endpoint, keys and callback flow as getApprovalListWithPageNew. Only the type
     // parameter (int) and the element type of the page differ.
     String serviceUrl = String.format(APPROVAL_LIST, approvalCommonPath);
     Map<String, Object> params = new HashMap<>();
     // The int type is autoboxed to Integer when it is put in the map.
     params.put("type", type);
     params.put("approval_type", approvalType);
     params.put("applicant_status", applicantStatus);
     params.put("approver_status", approverStatus);
     params.put("approver_audited_status", approverAuditedStatus);
     params.put("year_month", yearMonth);
     params.put("start_index", startIndex);
     params.put("limit", limit);
     taskDispatcher.getHttpClientHelper()
         .post(serviceUrl, params, new HttpClientHelper.Callback<BasePageGsonResult<ApprovalInfo>>() {
           @Override
           public void onSuccess(BasePageGsonResult<ApprovalInfo> response) {
             if (resultCallback != null) {
               resultCallback.onSuccess(response);
             }
           }

           @Override
           public void onFail(RceErrorCode code) {

             if (resultCallback != null) {
               resultCallback.onFail(code);
             }

           }
         },true);
  }

  /**
   * 按审批编号获取审批详情
   * @param spNumber 审批编号
   * @param resultCallback 返回数据结果
   */
  public void getApprovalDetailByNumber(String spNumber,final  SimpleResultCallback<ApprovalInfo> resultCallback){
    // A GET whose parameter map stays empty, so the approval number travels only in the path.
    String serviceUrl = String.format(APPROVAL_DETAIL, spNumber);
    Map<String, String> params = new HashMap<>();
    taskDispatcher.getHttpClientHelper().get(serviceUrl,params, new HttpClientHelper.Callback<ApprovalInfo>() {
          @Override
          public void onSuccess(ApprovalInfo response) {
            if (resultCallback != null) {
              resultCallback.onSuccess(response);
            }
          }
          @Override
          public void onFail(RceErrorCode code) {
            if (resultCallback != null) {
              resultCallback.onFail(code);
            }

          }
        },true);
  }


  /**
   * 按申请类型和审批编号获取审批详情
   * @param applyType 申请类型
   * @param spNumber 审批编号
   * @param resultCallback 返回数据结果
   */
  public void getApprovalDetailByNumber(String applyType, String spNumber,
      final  SimpleResultCallback<NewApplyResult> resultCallback){
    // Both values are strings in the path, for example applyType "2" and spNumber "SP1" give
    // "/approval/2/SP1/detail". That is the same shape getApplyDetailByTypeAndNumber builds with
    // an int type.
    String serviceUrl = String.format(APPROVAL_DETAIL_NEW,applyType,spNumber);
    Map<String, String> params = new HashMap<>();
    taskDispatcher.getHttpClientHelper().get(serviceUrl,params, new HttpClientHelper.Callback<NewApplyResult>() {
      @Override
      public void onSuccess(NewApplyResult response) {
        if (resultCallback != null) {
          resultCallback.onSuccess(response);
        }
      }
      @Override
      public void onFail(RceErrorCode code) {
        if (resultCallback != null) {
          resultCallback.onFail(code);
        }

      }
    },true);
  }
  /**
   * 获取加班时长
   * @param duration 拼接到请求路径中的参数
   * @param resultCallback 返回数据结果
   */
  public void getOverTimeLength(String duration,
                                final SimpleResultCallback<OverTimeResult> resultCallback){
    // The duration is inserted into the path as given, for example "3" gives
    // "/approval/apply/overtime/3"; String.format does no URL encoding.
    String  url= String.format(APPLY_OVERTIME,duration);

    // Uses the get overload without a parameter map, since the path carries the only input.
    taskDispatcher.getHttpClientHelper()
        .get(url, new HttpClientHelper.Callback<OverTimeResult>() {
          @Override
          public void onSuccess(OverTimeResult result) {
            if (resultCallback != null) {
              resultCallback.onSuccess(result);
            }
          }

          @Override
          public void onFail(RceErrorCode code) {
            if (resultCallback != null) {
              resultCallback.onFail(code);
            }
          }
        },true);
  }
  /**
   * 获取请假时长
   * @param durationKind 时长类型
   * @param timeStart 开始时间
   * @param timeEnd 结束时间
   * @param leaveType 请假类型
   * @param resultCallback 返回数据结果
   */
  public void getLeaveDuration(int durationKind,String timeStart,String timeEnd,int leaveType,
                               final SimpleResultCallback<LeaveResult> resultCallback){
    // The template has no format specifiers, so String.format returns it unchanged.
    String  url= String.format(APPLY_LEAVE_DURATION);
    Map<String, Object> params = new HashMap<>();
    // The "duration" key carries the caller's durationKind, not a computed length. The start and
    // end strings and the leave type (under "reason_type") are sent as given.
    params.put("duration",durationKind);
    params.put("start_date", timeStart);
    params.put("end_date", timeEnd);
    params.put("reason_type", leaveType);

    taskDispatcher.getHttpClientHelper()
        .post(url,params, new HttpClientHelper.Callback<LeaveResult>() {
          @Override
          public void onSuccess(LeaveResult result) {
            if (resultCallback != null) {
              resultCallback.onSuccess(result);
            }
          }

          @Override
          public void onFail(RceErrorCode code) {
            if (resultCallback != null) {
              resultCallback.onFail(code);
            }
          }
        },true);
  }

  /**
   * 发送审批请求
   * @param applicant_uid              申请人id
   * @param approver_uid               审批人id
   * @param type                       审批类型
   * @param fillApplyInfo              补签卡申请
   * @param leaveApplyInfo             请假申请
   * @param overtimeApplyInfo          加班申请
   * @param outWorkApplyInfo           出差公出申请
   * @param resultCallback             返回数据结果
   */
  public void approvalApplyActionNew(String applicant_uid,String approver_uid, int type, List<FillInfo> fillApplyInfo, LeaveInfo leaveApplyInfo,
                                  final OverTimeInfo overtimeApplyInfo, final OutWorkInfo outWorkApplyInfo,
                                  final SimpleResultCallback<GsonBaseInfo> resultCallback) {

    // All four application payloads are put in the map whatever the type is; unused ones stay
    // null, which HashMap accepts as values.
    Map<String, Object> params = new HashMap<>();
    params.put("applicant_uid", applicant_uid);
    params.put("approver_uid", approver_uid);
    params.put("type", type);
    params.put("fill_apply", fillApplyInfo);
    params.put("leave_apply", leaveApplyInfo);
    params.put("overtime_apply", overtimeApplyInfo);
    params.put("outwork_apply", outWorkApplyInfo);
    // The submission result comes back as a plain GsonBaseInfo and is passed on unchanged.
    taskDispatcher.getHttpClientHelper()
        .post(APPROVAL_APPLY, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
          @Override
          public void onSuccess(GsonBaseInfo response) {
            if (resultCallback != null) {
              resultCallback.onSuccess(response);
            }
          }

          @Override
          public void onFail(RceErrorCode code) {
            if (resultCallback != null) {
              resultCallback.onFail(code);
            }

          }
        },true);
  }

  /**
   * The %d in APPLY_GET_DETAIL is why type is an int here, for example type 1 and "SP1" give
   * "/approval/1/SP1/detail". A non-integer value would make String.format throw.
   */
  public void getApplyDetailByTypeAndNumber(int type, String spNumber, final SimpleResultCallback<ApplyApprovalDetailInfo> resultCallback){

    String serviceUrl = String.format(APPLY_GET_DETAIL, type,spNumber);
    // Uses the get overload without a parameter map, so the request carries only the formatted
    // path.
    taskDispatcher.getHttpClientHelper().get(serviceUrl, new HttpClientHelper.Callback<ApplyApprovalDetailInfo>() {
      @Override
      public void onSuccess(ApplyApprovalDetailInfo response) {
        if (resultCallback != null) {
          resultCallback.onSuccess(response);
        }
      }

      @Override
      public void onFail(RceErrorCode code) {
        if (resultCallback != null) {
          resultCallback.onFail(code);
        }

      }
    },true);

  }

  /**
   * The nested class is not initialised until getInstance first reads sIns, which delays creating
   * the instance until then.
   */
  private static class SingleTonHolder {
    private static ApprovalTask sIns = new ApprovalTask();
  }
}
