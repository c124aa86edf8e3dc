/*
 * Shows one page of a paged grid of app tiles: each adapter instance covers the slice of the list
 * that starts at page index times page size, binding each tile's name and logo and handling taps.
 * A tap on a tile of type "2" picks its target by exact name. Most names open a fixed list screen.
 * Others open a web view at an address built here, often from cached account data. The
 * learning-platform name first fetches its address asynchronously. Any other name falls back to
 * the tile's own home page URL if that looks like a web address. Tiles of any other type do
 * nothing when tapped.
 */
package cn.rongcloud.rce.job.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixririo.bpm.home.businessevents.BusinessEventsListActivity;
import cn.ixririo.bpm.home.documents.FileListActivity;
import cn.ixririo.bpm.home.ltbbs.LTBBSListActivity;
import cn.ixririo.bpm.home.mail.MailListActivity;
import cn.ixririo.bpm.home.news.NewsListActivity;
import cn.ixririo.bpm.home.notices.NoticesListActivity;
import cn.ixririo.bpm.home.task.StudyTask;
import cn.ixririo.bpm.home.trad.TradeActivity;
import cn.ixririo.bpm.home.vehicleuse.VehicleuseActivity;
import cn.ixririo.bpm.home.waitscan.WaitScanListActivity;
import cn.ixririo.bpm.home.workinglog.WorkingLogListActivity;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseFlowWebViewActivity;
import cn.ixririo.bpm.lib.ui.BaseWebViewActivity;
import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.assist.GlideHelper;
import cn.rongcloud.rce.base.ui.BaseWebActivity;
import cn.rongcloud.rce.job.R;
import cn.rongcloud.rce.job.bean.AppInfo;

import java.util.List;

public class EntranceAdapter extends RecyclerView.Adapter<EntranceAdapter.EntranceViewHolder> {

    private Context mContext;
    /**
     * Same list object as mDatas. Binding and clicks read from this field, while the item count is
     * taken from mDatas.
     */
    private List<AppInfo> homeEntrances;
    /**
     * Zero-based page index. Together with mPageSize it sets where this page's slice begins in the
     * list.
     */
    private int mIndex;
    private int mPageSize;
    private List<AppInfo> mDatas = null;
    private final LayoutInflater mLayoutInflater;

    public EntranceAdapter(Context context, List<AppInfo> datas, int pager, int pageSize) {
        mContext = context;
        homeEntrances = datas;
        this.mPageSize = pageSize;
        mDatas = datas;
        mIndex = pager;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public EntranceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the item view is not attached and gets no layout params from a parent
        // at inflate time.
        return new EntranceViewHolder(mLayoutInflater.inflate(R.layout.home_item_home_entrance, null));
    }

    @Override
    public void onBindViewHolder(EntranceViewHolder holder, final int position) {
        // Turns the position within the page into an index into the full list. For example, with
        // page 1, page size 8 and position 2, pos is 10.
        int pos = position +mIndex*mPageSize;
        holder.entranceNameTextView.setText(homeEntrances.get(pos).getName());
        GlideHelper.displayImage(mContext, holder.entranceIconImageView, homeEntrances.get(pos).getLogo_url());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is looked up again at tap time, so a tap follows the list's content
                // then rather than the entry that was bound.
                AppInfo appInfo=   homeEntrances.get(pos);
                // Only type "2" opens anything. Type "1" and any other type leave the tap without
                // effect.
                switch (appInfo.getType()){
                    case "1":
                        break;
                    case "2":
                        Intent intent = new Intent();
                        // This flag lets startActivity work even when mContext is not an Activity
                        // context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Names are matched by exact string equality. A label that matches none of
                        // the branches below goes to the home page URL fallback.
                        if (appInfo.getName().equals("新闻中心")) {
                            intent.setClass(mContext, NewsListActivity.class);
                            mContext.startActivity(intent);
                        } else if (appInfo.getName().equals("通知公告")) {
                            intent.setClass(mContext, NoticesListActivity.class);
                            mContext.startActivity(intent);
                        } else if (appInfo.getName().equals("站内邮件")) {
                            intent.setClass(mContext, MailListActivity.class);
                            mContext.startActivity(intent);
                        }else if (appInfo.getName().equals("业务")) {
                            intent.setClass(mContext, TradeActivity.class);
                            mContext.startActivity(intent);
                        }  else if (appInfo.getName().equals("论坛")) {
                            intent.setClass(mContext, LTBBSListActivity.class);
                            mContext.startActivity(intent);
                        } else if (appInfo.getName().equals("学习平台")) {
                            // The portal answers the learning platform's address, as for the
                            // work tab's learning tile.
                            StudyTask.getInstance().getLean(CacheTask.getInstance().getAccount(), new SimpleResultCallback<String>() {
                                @Override
                                public void onSuccessOnUiThread(String url) {
                                    // The intent is filled in and started only inside this success
                                    // callback, after onClick has already returned.
                                    intent.putExtra("BASE_URL", url);
                                    intent.setClass(mContext, BaseWebViewActivity.class);
                                    mContext.startActivity(intent);
                                }
                            });
                        } else if (appInfo.getName().equals("工作任务")) {
                            // The sign-in address carries the cached user id as a query parameter
                            // and the target host in the url parameter.
                            intent.putExtra("BASE_URL", "https://sts.portal.example/TempJump/BackendSignIn?userId="+ CacheTask.getInstance().getUserId()+"&url=hr.portal.example");
                            intent.setClass(mContext, BaseWebViewActivity.class);
                            mContext.startActivity(intent);
                        }else if (appInfo.getName().equals("二维码")) {
                            // no action for this entry
                        } else if (appInfo.getName().equals("行业动态")) {
                            intent.setClass(mContext, BusinessEventsListActivity.class);
                            mContext.startActivity(intent);
                        } else if (appInfo.getName().equals("产品中心")) {
                                intent.putExtra("BASE_URL", "http://www.corpsite.example/m/newproduct");
                                intent.setClass(mContext, BaseWebViewActivity.class);
                                mContext.startActivity(intent);
                        } else if (appInfo.getName().equals("资质证件")) {
                            intent.putExtra("BASE_URL","http://www.portal.example/itemplate/dictionary/PaperShow/PaperShowPage/PaperShow.html?userid="+ CacheTask.getInstance().getUserId());
                            intent.setClass(mContext, BaseWebViewActivity.class);
                            mContext.startActivity(intent);
                        } else if (appInfo.getName().equals("文档中心")) {
                            intent.setClass(mContext, FileListActivity.class);
                            mContext.startActivity(intent);
                        } else if (appInfo.getName().equals("工作日志")) {
                            intent.setClass(mContext, WorkingLogListActivity.class);
                            mContext.startActivity(intent);
                        } else if (appInfo.getName().equals("车辆使用")) {
                            intent.setClass(mContext, VehicleuseActivity.class);
                            mContext.startActivity(intent);
                        } else if (appInfo.getName().equals("待阅信息")) {
                            intent.setClass(mContext, WaitScanListActivity.class);
                            mContext.startActivity(intent);
                        } else if (appInfo.getName().equals("开票信息")) {
                            intent.putExtra("BASE_URL", "http://www.portal.example/itemplate/Form/InformationInvoice/InformationInvoicePage/InformationInvoice.aspx");
                            intent.setClass(mContext, BaseWebViewActivity.class);
                            mContext.startActivity(intent);
                        } else if (appInfo.getName().equals("商城")) {
                            // Each cached value goes through String.valueOf before Uri.encode, so
                            // a null becomes the text "null" and reserved characters are
                            // percent-encoded.
                            String URL = "https://mall.shop.example/index/user/appLogin?uid=" + Uri.encode(String.valueOf(CacheTask.getInstance().getAccount()));
                            URL += "&uuid=" + Uri.encode(String.valueOf(CacheTask.getInstance().getUserId()));
                            // The avatar parameter is sent with an empty value.
                            URL += "&avatar=";
                            URL += "&nickname=" + Uri.encode(String.valueOf(CacheTask.getInstance().getUserName()));
                            URL += "&token=" + Uri.encode(String.valueOf(CacheTask.getInstance().getToken()));
                            intent.putExtra("BASE_URL", URL);
                            // The mall and sample pages open in BaseFlowWebViewActivity, not
                            // BaseWebViewActivity, with the address under the same "BASE_URL" key.
                            intent.setClass(mContext, BaseFlowWebViewActivity.class);
                            mContext.startActivity(intent);
                        } else if (appInfo.getName().equals("样本信息")) {
                            intent.putExtra("BASE_URL", "http://mall.shop.example/index/index/SpecimenInfo");
                            intent.putExtra("SCRREN_TYPE", "open");
                            intent.setClass(mContext, BaseFlowWebViewActivity.class);
                            mContext.startActivity(intent);
                        } else if (appInfo.getName().equals("党建平台")) {
                            intent.putExtra("BASE_URL", "http://dangjian.portal.example");
                            intent.setClass(mContext, BaseWebViewActivity.class);
                            mContext.startActivity(intent);
                        }  else {
                            // The fallback accepts the tile's home page URL only if it matches
                            // Android's WEB_URL pattern. That URL is passed under
                            // Constants.WEB_URL to BaseWebActivity, not under "BASE_URL".
                            if (Patterns.WEB_URL.matcher(appInfo.getHome_page_url()).matches()) {
                                Intent intent1 = new Intent(mContext, BaseWebActivity.class);
                                intent1.putExtra(Constants.WEB_URL, appInfo.getHome_page_url());
                                mContext.startActivity(intent1);
                            } else {
                                // Otherwise a short toast names the tile that has no target.
                                Toast.makeText(mContext, "未找到:" + appInfo.getName() + " 对应项！", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    default:
                        break;

                }


            }
        });
    }

    @Override
    public int getItemCount() {
        // On the last page the count is whatever is left; earlier pages are full. For example,
        // with 10 items and a page size of 8, page 0 returns 8 and page 1 returns 10 - 8 = 2.
        return mDatas.size() <= (mIndex + 1) * mPageSize ? mDatas.size() - mIndex * mPageSize : mPageSize;
    }

    @Override
    public long getItemId(int position) {
        // Returns the index in the full list, using the same offset as onBindViewHolder.
        return position + mIndex * mPageSize;
    }

    /**
     * Looks up the icon and name views once per holder, so binding only has to set their content.
     */
    class EntranceViewHolder extends RecyclerView.ViewHolder {
        private ImageView entranceIconImageView;
        private TextView entranceNameTextView;

        public EntranceViewHolder(View view) {
            super(view);
            entranceIconImageView = view.findViewById(R.id.entrance_image);
            entranceNameTextView = view.findViewById(R.id.entrance_name);
        }
    }
}
