/*
 * Builds the view shown when a list has no data by inflating a fixed layout and applying the
 * values stored by the chained setters: a background color, an image, a message and an optional
 * action button. The setters only record values and return this, so every setter must run before
 * create(), which reads the fields once while building the view. The button is shown and wired
 * only when a listener has been set.
 */
package cn.rongcloud.rce.base.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.base.R;

/**
 * 列表为空时显示的View
 */

public class EmptyDataView {

	private Context mContext;
	/**
	 * -1 means no image; create() then leaves the image view as the layout defines it.
	 */
	private int mEmptyImage = -1;
	private String mEmptyText;
	private String mEmptyButtonText;
	/**
	 * 0 means keep the layout's background; any other value is resolved through
	 * ContextCompat.getColor, so it must be a color resource id, not a raw ARGB value.
	 */
	private int mEmptyColor = 0;
	private TextView mEmptyButton;
	private EmptyButtonListener mEmptyButtonListener;

	public EmptyDataView(Activity activity) {
		this.mContext = activity;
	}

	public View create() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.base_layout_empty_data, null);
		ImageView emptyImage = (ImageView) view.findViewById(R.id.empty_image);
		TextView tvEmpty = (TextView) view.findViewById(R.id.empty_text);
		LinearLayout rootView = (LinearLayout) view.findViewById(R.id.empty_root);
		// Each create() call overwrites this field with the newly inflated button.
		mEmptyButton = (TextView) view.findViewById(R.id.special_button);

		if (mEmptyColor != 0) {
			rootView.setBackgroundColor(ContextCompat.getColor(mContext, mEmptyColor));
		}
		if (mEmptyImage != -1) {
			emptyImage.setVisibility(View.VISIBLE);
			emptyImage.setImageDrawable(ContextCompat.getDrawable(mContext, mEmptyImage));
		}
		tvEmpty.setText(mEmptyText);
		// The button text is applied only here, so text set without a listener never appears.
		if (mEmptyButtonListener != null) {
			mEmptyButton.setText(mEmptyButtonText);
			mEmptyButton.setVisibility(View.VISIBLE);
			mEmptyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The field is read when the click happens, so the listener set at that moment
					// is the one called.
					mEmptyButtonListener.onEmptyClick();
				}
			});
		}

		return view;
	}

	public EmptyDataView setEmptyImage(int image) {
		mEmptyImage = image;

		return this;
	}

	public EmptyDataView setEmptyText(String text) {
		mEmptyText = text;
		return this;
	}

	public EmptyDataView setEmptyButtonText(String text) {
		mEmptyButtonText = text;
		return this;
	}

	public EmptyDataView setEmptyColor(int color) {
		mEmptyColor = color;

		return this;
	}

	public EmptyDataView setEmptyButtonListener(EmptyButtonListener listener) {
		this.mEmptyButtonListener = listener;

		return this;
	}

	public interface EmptyButtonListener {
		void onEmptyClick();
	}
}
