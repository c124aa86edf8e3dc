/*
 * Shows the shop tab as one image button that opens the shop in BaseWebViewActivity, with user
 * details passed in the query string. Each tap builds the URL from the current CacheTask values,
 * so it reflects whoever is logged in at that moment.
 */
package cn.ixririo.bpm.home.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.ui.BaseWebViewActivity;

public class ShopFragment extends Fragment {

    private static final String TAG = BaseWebViewActivity.class.getSimpleName();
    private ImageView stv_other_manage;
    protected String mBaseUrl;

    public ShopFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment_shop, container, false);

        stv_other_manage = (ImageView) view.findViewById(R.id.stv_other_manage);
        stv_other_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String StrUrl = "https://mall.shop.example/index/user/appLogin?uid=";
                // Each cached value goes through String.valueOf before Uri.encode. A null becomes
                // the text "null", and characters such as spaces or & are percent-encoded instead
                // of breaking the query.
                String tmpUrl = StrUrl + Uri.encode(String.valueOf(CacheTask.getInstance().getAccount()));
                tmpUrl += "&uuid=" + Uri.encode(String.valueOf(CacheTask.getInstance().getUserId()));
                // The avatar parameter is always sent with an empty value.
                tmpUrl += "&avatar=";
                tmpUrl += "&nickname=" + Uri.encode(String.valueOf(CacheTask.getInstance().getUserName()));
                tmpUrl += "&token=" + Uri.encode(String.valueOf(CacheTask.getInstance().getToken()));
                Intent intent = new Intent();
                // The built address travels to the web view activity in the BASE_URL extra.
                intent.putExtra("BASE_URL", tmpUrl);
                intent.setClass(getActivity(), BaseWebViewActivity.class);
                startActivity(intent);

            }
        });
        return view;
    }

}
