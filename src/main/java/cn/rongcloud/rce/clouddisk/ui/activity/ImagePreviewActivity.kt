/*
 * Shows a full-screen, swipeable preview of a list of image URIs passed in the launching Intent,
 * starting at a given page. onCreate reads the extras, builds one zoomable image view per URI
 * through initViewPager and addImage, and hands that fixed list to ViewPagerAdapter, which only
 * attaches and detaches those same views. When deletion is allowed, the delete button returns the
 * current page index to the caller as the activity result and finishes, and the caller does the
 * removal.
 */
package cn.rongcloud.rce.clouddisk.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.rongcloud.rce.base.ui.BaseNoActionBarActivity
import cn.rongcloud.rce.base.ui.base.IBasePresenter
import cn.rongcloud.rce.clouddisk.R

import io.rong.subscaleview.ImageSource
import io.rong.subscaleview.SubsamplingScaleImageView

class ImagePreviewActivity: BaseNoActionBarActivity<IBasePresenter>() {
    private lateinit var mBackView: ImageView
    private lateinit var mViewPager: ViewPager
    private var mPhotos:List<String>? = null
    private var mCurrentIndex:Int = 0
    private var mCanDelete:Boolean = false
    private lateinit var mDeleteView:TextView
    private lateinit var mViewPagerAdapter: ViewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rcc_activity_image_preview)
        mDeleteView = findViewById(R.id.delete_view)
        mBackView = findViewById(R.id.back_view)
        mPhotos = intent.getStringArrayListExtra("photos")
        mCurrentIndex = intent.getIntExtra("index", 0)
        // Deletion is enabled unless the caller passes can_delete=false, so callers that omit the
        // extra get the delete button.
        mCanDelete = intent.getBooleanExtra("can_delete", true)
        initViewPager()
        mBackView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                this@ImagePreviewActivity.finish()
            }
        })
        if (mCanDelete) {
            mDeleteView.visibility = View.VISIBLE
            mDeleteView.text = getString(R.string.rcc_delete_text)
            mDeleteView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    val intent = Intent()
                    // Only the index is returned: viewing the third photo sends 2 with RESULT_OK,
                    // while the back button finishes without setting a result.
                    intent.putExtra("index", mViewPager.currentItem)
                    setResult(Activity.RESULT_OK, intent)
                    this@ImagePreviewActivity.finish()
                }
            })
        } else {
            mDeleteView.visibility = View.GONE
        }
    }

    private fun initViewPager() {
        mViewPager = findViewById(R.id.photo_view_pager)
        val images = ArrayList<SubsamplingScaleImageView>()
        // Requires the photos extra; every image view is created and given its URI here, up front,
        // so five URIs make five views before the pager shows any of them.
        for (url in mPhotos!!) {
            images.add(addImage(url))
        }
        mViewPagerAdapter = ViewPagerAdapter(images, mViewPager)
        mViewPager.adapter = mViewPagerAdapter
        mViewPager.setCurrentItem(mCurrentIndex)
    }
    private fun addImage(url:String): SubsamplingScaleImageView {
        val imageView = SubsamplingScaleImageView(mBaseActivity as Context)
        imageView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        imageView.setBackgroundColor(Color.BLACK)
        imageView.setImage(ImageSource.uri(url))
        return imageView

    }
    override fun onBindPresenter(): IBasePresenter? {
        return null
    }

     /**
      * Pages are the prebuilt views themselves: instantiateItem adds the view at position and
      * returns it as the page key, destroyItem removes it again, and isViewFromObject therefore
      * compares the page view with that same returned object.
      */
     class ViewPagerAdapter(private val images: List<SubsamplingScaleImageView>, private val viewPager: ViewPager):
        PagerAdapter() {
        override fun getCount(): Int {
            return images.size
        }

        /**
         * Delegating to PagerAdapter keeps its default of POSITION_UNCHANGED, so existing pages
         * are not rebuilt on notifyDataSetChanged.
         */
        override fun getItemPosition(`object`: Any): Int {
            return super.getItemPosition(`object`)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = images[position]
            viewPager.addView(view)
            return view
        }



        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            viewPager.removeView(images[position])
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }
    }
}
