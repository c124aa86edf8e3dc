/*
 * Lists one level of a document tree, mixing categories and files, with paging supplied by
 * BaseListActivity. Tapping a category opens another FileListActivity for that category's CID, so
 * each nesting level is its own screen on the back stack. Tapping a file builds its URL from the
 * BPM web base plus the file path and opens it in BaseFileDisplayActivity. If external-storage
 * write permission is missing, it asks for that permission first. The tapped file's URL and name
 * are held in fields so the permission result callback can open it afterwards.
 */
package cn.ixririo.bpm.home.documents;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import cn.ixririo.bpm.home.BaseListActivity;
import cn.ixririo.bpm.home.bean.CategoryFilesEntity;
import cn.ixririo.bpm.home.documents.adapter.MultipleItemQuickAdapter;
import cn.ixririo.bpm.home.documents.task.FileTask;
import cn.ixririo.bpm.lib.BpmSettingTask;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseFileDisplayActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class FileListActivity extends BaseListActivity {
    public static final String FILES_CID="FILES_CID";
    /**
     * Category id sent as the "pid" parameter; it is null for a screen started without the
     * FILES_CID extra.
     */
    String parentCid;
    private String fileUrl;
    private String fileName;

    public static final String Tag = "FileListActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so it is already set if the base setup triggers the first
        // page load.
        parentCid=getIntent().getStringExtra(FILES_CID);
        super.onCreate(savedInstanceState);
        mToolTitle.setText("文档");

    }
    @Override
    protected void initAdapter() {
        mAdapter=new MultipleItemQuickAdapter( new ArrayList<>());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CategoryFilesEntity categoryFilesEntity= (CategoryFilesEntity)mAdapter.getData().get(position);
                // Type 1 is a category; every other type is handled as a file.
                if(categoryFilesEntity.EntityType==1)
                {
                    Intent intent=new Intent(FileListActivity.this, FileListActivity.class);
                    intent.putExtra(FILES_CID,categoryFilesEntity.CID);
                    startActivity(intent);
                }
                else
                {
                    // Kept in fields because onRequestPermissionsResult receives no item; it opens
                    // whichever file was tapped last.
                    fileUrl= BpmSettingTask.getBpmWebUrl()+categoryFilesEntity.FilePath;
                    fileName=categoryFilesEntity.FileName;
                    if (ContextCompat.checkSelfPermission(FileListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                        // Request code 1 must match the case in onRequestPermissionsResult, which
                        // opens the file once permission is granted.
                        ActivityCompat.requestPermissions(FileListActivity.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                    }else {
                        BaseFileDisplayActivity.actionStart(FileListActivity.this, fileUrl, fileName);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        getPageList(pageIndex,pageSize);

    }

    @Override
    protected void getPageList(final int pageIndex,int pageSize) {
        // mTitle is sent as the "key" parameter alongside the category id and paging values.
        FileTask.getInstance().getFilesPage(parentCid,mTitle, pageIndex, pageSize,new SimpleResultCallback<PageResult<List<CategoryFilesEntity>>>() {
            @Override
            public void onSuccessOnUiThread(final PageResult<List<CategoryFilesEntity>> listPageResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 replaces the list and clears any earlier no-more-data state;
                        // later pages append to it.
                        if (pageIndex == 1) {
                            mAdapter.setNewData(listPageResult.getData());
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.resetNoMoreData();
                        } else {
                            mAdapter.addData(listPageResult.getData());
                            mRefreshLayout.finishLoadMore();
                        }
                        // An empty page, whatever its number, marks the end so load-more stops.
                        if (listPageResult.getData().size() < 1) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                });
            }

            @Override
            public void onFailOnUiThread(BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                onPageFailed(pageIndex);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
        switch (requestCode) {
            case 1:
                // The results array is empty when the request was interrupted, so that case is
                // treated as a denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BaseFileDisplayActivity.actionStart(FileListActivity.this, fileUrl, fileName); // 预览文件
                }else {
                    Toast.makeText(this,"你拒绝了权限申请，可能无法下载文件到本地哟！",Toast.LENGTH_SHORT).show();
                }
        }
    }
}
