/*
 * Runs a batch of cloud-disk delete, move or copy requests one item at a time, and shows a loading
 * dialog that cannot be cancelled while the batch runs. Folders come first and files after. Each
 * request goes through CloudDiskTask, and its callback calls the same method again with index + 1.
 * After the last folder, the callback calls the matching file method with index 0, so at most one
 * request per call is started. Every failure code goes into mHasErrorCode. Unless the user has
 * chosen to skip that code, a blocking ErrorPromptDialog shows the message and waits for its
 * button before the next item is sent. When the batch ends with no recorded failure, move and copy
 * show a toast, finish the Activity and post a FolderFileFragmentEvent, while delete calls the
 * CallBack given to setCallBack. The Context is cast to Activity throughout, so it must be one.
 */
package cn.rongcloud.rce.clouddisk.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import cn.rongcloud.rce.base.ui.widget.LoadingDialog
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.Event
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import com.blankj.utilcode.util.ToastUtils
import io.rong.eventbus.EventBus
import java.util.ArrayList

/**
 * Holds the state of one batch. The context must be an Activity, because every method casts it.
 * The action picks which chain loopActionRequest starts. Nothing in this class clears the two
 * error lists, so a reused instance carries earlier failures and skip choices into the next batch.
 */
class ErrorPromptManager(context: Context, action: Int) {

    /**
     * Action values compared against mAction in loopActionRequest; any other value passed to the
     * constructor makes loopActionRequest start nothing.
     */
    companion object {
        val FOLDER_FILE_DELETE = 1
        val FOLDER_FILE_MOVE = 2
        val FOLDER_FILE_COPY = 3
    }

    /**
     * Set once from the constructor and read only by loopActionRequest to choose the delete, move
     * or copy chain.
     */
    private var mAction: Int = 0
    /**
     * Created in init, so it is non-null for the object's whole life; the many !! accesses below
     * rely on that.
     */
    private var mLoadingDialog: LoadingDialog? = null
    private var mContext: Context? = null
    /**
     * Read only by fileDelete. While it is null, a delete batch that ends without errors finishes
     * with no callback, because every call uses ?.
     */
    private var mCallBack: ErrorPromptManager.CallBack? = null
    /**
     * Error codes the user chose to skip by ticking the prompt's checkbox. Each failure scans this
     * list. A match advances to the next item without a dialog, for the rest of this instance's
     * life.
     */
    private val mHasStepErrorCode = arrayListOf<Int>()
    /**
     * Every failure code of the batch, including skipped ones. Any entry stops the success ending.
     * Example: three files with the second failing and skipped; at the third file's success the
     * size is 1, so there is no toast, no finish and no event.
     */
    private val mHasErrorCode = arrayListOf<Int>()

    init {
        this.mContext = context
        this.mAction = action
        // Not cancellable, so the user cannot close it; it goes away only through the dismiss
        // calls at the ends of the file chains.
        mLoadingDialog = LoadingDialog.create(context).setCancellable(false)

    }
    /**
     * Entry point. It starts the chosen chain at folder index 0 and returns at once, because each
     * step continues from a network callback. The folder method passes both lists on so the file
     * method can take over when the folders are done.
     */
    fun loopActionRequest(dirList: ArrayList<BatchRequestParameter>, fileList: ArrayList<BatchRequestParameter>) {

        if (mAction == FOLDER_FILE_DELETE) {
            dirDelete(dirList, fileList, 0)

        } else if (mAction == FOLDER_FILE_MOVE) {
            dirMove(dirList, fileList, 0)

        } else if (mAction == FOLDER_FILE_COPY) {
            dirCopy(dirList, fileList, 0)
        }
    }

    /**
     * 文件夹移动循环
     */
    fun dirMove(dirList: ArrayList<BatchRequestParameter>, fileList: ArrayList<BatchRequestParameter>, index: Int) {
        // Each call re-posts the loading dialog to the UI thread, and the isShowing check keeps
        // calls for later indexes from showing it twice. Nothing is shown while the Activity is
        // finishing.
        if (mContext != null) {
            if (!(mContext as Activity).isFinishing) {
                (mContext as Activity).runOnUiThread(object : Runnable {
                    override fun run() {
                        if (!mLoadingDialog!!.isShowing) {
                            mLoadingDialog!!.show()
                        }
                    }

                })
            }
        }
        // With no folders, the chain goes straight to the file moves at index 0 and this method
        // sends no request.
        if (dirList.size < 1) {
            fileMove(dirList, fileList, 0)
            return
        }
        // Walks folders by index. Example with two folders: indexes 0 and 1 each send a request,
        // then success at 1 calls dirMove with 2, which falls to the else branch and starts
        // fileMove at 0.
        if (index < dirList.size) {
            val parameter = dirList.get(index)
            // The docid, destination parent, name and ondup value of this item are passed to the
            // server request unchanged.
            CloudDiskTask.getInstance().postDirMove(parameter.docid, parameter.destparent, parameter.docname, parameter.ondup, object : SimpleResultCallback<GsonBaseInfo>() {

                // A successful folder move simply moves on to the next index; reaching the end is
                // handled by the else branch of the index check.
                override fun onSuccessOnUiThread(t: GsonBaseInfo) {
                    dirMove(dirList, fileList, index + 1)
                }

                // The code is recorded before the skip decision, so even a skipped failure later
                // blocks the success toast and finish.
                override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                    super.onFailOnUiThread(errorCode)
                    mHasErrorCode.add(errorCode.code)
                    var mStep = false
                    // Linear scan of the skip list. mStep becomes true if the code matches any
                    // code the user earlier chose to skip.
                    for (errorCode1 in mHasStepErrorCode) {
                        if (errorCode.code == errorCode1) {
                            mStep = true
                        }
                    }
                    // Skipped failure: no dialog. At the last folder it jumps straight to fileMove
                    // at 0; otherwise it requests the next folder.
                    if (mStep) {//step操作
                        if (index == dirList.size - 1) {
                            fileMove(dirList, fileList, 0)
                        } else {
                            dirMove(dirList, fileList, index + 1)
                        }
                    } else {
                        // Unskipped failure: the chain pauses here until the dialog button is
                        // pressed. If the Activity is finishing, no dialog appears and no further
                        // request is sent.
                        if (mContext != null) {
                            if (!(mContext as Activity).isFinishing) {
                                (mContext as Activity).runOnUiThread(object : Runnable {
                                    override fun run() {
                                        val errorPromptDialog = ErrorPromptDialog(mContext!!)
                                        errorPromptDialog.setCancelable(false)
                                        errorPromptDialog.show()

                                        // Built on the UI thread with a move-specific title;
                                        // setCancelable(false) means only the button below closes
                                        // it.
                                        errorPromptDialog.mTitleText.text = mContext!!.getString(R.string.rcc_action_folder_file_move_error)
                                        // Hides the "skip this error" checkbox when the index
                                        // equals the total item count minus one. Example: two
                                        // folders and no files, index 1 equals 2 + 0 - 1, so it is
                                        // hidden; with two folders and three files it stays
                                        // visible for both folders.
                                        if (index == fileList.size + dirList.size - 1) {
                                            errorPromptDialog.checkLayoutVisibility(View.GONE)

                                        } else {
                                            errorPromptDialog.checkLayoutVisibility(View.VISIBLE)

                                        }
                                        // The server's message for this error is shown as the
                                        // dialog body.
                                        errorPromptDialog.mMessageText.text = errorCode.msg

                                        // The button closes the dialog and then resumes the chain
                                        // exactly as the skip branch above does.
                                        errorPromptDialog.mButton.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                errorPromptDialog.dismiss()
                                                // A ticked checkbox makes later failures with this
                                                // same code pass without a prompt for the rest of
                                                // the batch.
                                                if (errorPromptDialog.mCheckBox.isChecked) {
                                                    mHasStepErrorCode.add(errorCode.code)
                                                }
                                                if (index == dirList.size - 1) {
                                                    fileMove(dirList, fileList, 0)

                                                } else {
                                                    dirMove(dirList, fileList, index + 1)
                                                }
                                            }

                                        })
                                    }

                                })
                            }
                        }
                    }


                }
            })
        } else {
            // Index past the last folder, reached after the last folder succeeds: hand over to the
            // file moves from index 0.
            fileMove(dirList, fileList, 0)
        }

    }

    /**
     * 文件移动
     */
    fun fileMove(dirList: ArrayList<BatchRequestParameter>, fileList: ArrayList<BatchRequestParameter>, index: Int) {
        // Same loading-dialog step as dirMove. When entered from the folder chain the dialog is
        // already showing, so nothing changes.
        if (mContext != null) {
            if (!(mContext as Activity).isFinishing) {
                (mContext as Activity).runOnUiThread(object : Runnable {
                    override fun run() {
                        if (!mLoadingDialog!!.isShowing) {
                            mLoadingDialog!!.show()
                        }
                    }

                })
            }
        }
        // No files to move. The loading dialog is closed at once. If no folder failed, the success
        // toast is shown, the Activity is finished and the refresh event is posted; otherwise the
        // batch ends quietly after the prompts already shown.
        if (fileList.size < 1) {
            mLoadingDialog!!.dismiss()
            if (mHasErrorCode.size < 1) {

                ToastUtils.showLong(mContext!!.getString(R.string.rcc_cm_move_success_text))
                (mContext as Activity).finish()

                // The event carries 1 in every move and copy ending of this class and goes to any
                // subscriber on the default EventBus.
                val event = Event.FolderFileFragmentEvent(1)
                EventBus.getDefault().post(event)
            }
            return
        }

        // Files are sent one at a time, and each callback decides whether to continue with index +
        // 1 or to end the batch.
        if (index < fileList.size) {
            val parameter = fileList[index]
            CloudDiskTask.getInstance().postFileMove(parameter.docid, parameter.destparent, parameter.docname, parameter.ondup, object : SimpleResultCallback<GsonBaseInfo>() {

                // The success at the last index ends the batch; any earlier index moves on to the
                // next file.
                override fun onSuccessOnUiThread(t: GsonBaseInfo) {
                    if (index == fileList.size - 1) {
                        //移动完毕
                        mLoadingDialog!!.dismiss()
                        // The success ending runs only when the whole batch, folders included,
                        // recorded no failure.
                        if (mHasErrorCode.size < 1) {
                            if (mContext != null) {
                                if (!(mContext as Activity).isFinishing) {
                                    (mContext as Activity).runOnUiThread(object : Runnable {
                                        override fun run() {
                                            ToastUtils.showLong(mContext!!.getString(R.string.rcc_cm_move_success_text))
                                            (mContext as Activity).finish()
                                            val event = Event.FolderFileFragmentEvent(1)
                                            EventBus.getDefault().post(event)

                                        }

                                    })
                                }
                            }
                        }
                        return
                    } else {
                        fileMove(dirList, fileList, index + 1)
                    }
                }

                // The same failure handling as the folders, but here the end of the list means the
                // end of the whole batch.
                override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                    super.onFailOnUiThread(errorCode)
                    mHasErrorCode.add(errorCode.code)
                    var mStep = false
                    for (errorCode1 in mHasStepErrorCode) {
                        if (errorCode.code == errorCode1) {
                            mStep = true
                        }
                    }
                    // Skipped failure at the last file: the loading dialog is closed and the same
                    // error-free check decides the ending; otherwise the next file is requested.
                    if (mStep) {//step操作
                        if (index == fileList.size - 1) {
                            //移动完毕
                            mLoadingDialog!!.dismiss()
                            if (mHasErrorCode.size < 1) {
                                if (mContext != null) {
                                    if (!(mContext as Activity).isFinishing) {
                                        (mContext as Activity).runOnUiThread(object : Runnable {
                                            override fun run() {
                                                ToastUtils.showLong(mContext!!.getString(R.string.rcc_cm_move_success_text))
                                                (mContext as Activity).finish()
                                                val event = Event.FolderFileFragmentEvent(1)
                                                EventBus.getDefault().post(event)

                                            }

                                        })
                                    }
                                }
                            }

                            return
                        } else {
                            fileMove(dirList, fileList, index + 1)
                        }
                    } else {
                        if (mContext != null) {
                            if (!(mContext as Activity).isFinishing) {
                                (mContext as Activity).runOnUiThread(object : Runnable {
                                    override fun run() {
                                        // The same blocking prompt as for folders.
                                        val errorPromptDialog = ErrorPromptDialog(mContext!!)
                                        errorPromptDialog.setCancelable(false)
                                        errorPromptDialog.show()
                                        errorPromptDialog.mTitleText.text = mContext!!.getString(R.string.rcc_action_folder_file_move_error)
                                        // Unlike the folder prompt, this counts file positions
                                        // only: the checkbox is hidden just for the last file,
                                        // where there is nothing left to skip.
                                        if (index == fileList.size - 1) {
                                            errorPromptDialog.checkLayoutVisibility(View.GONE)

                                        } else {
                                            errorPromptDialog.checkLayoutVisibility(View.VISIBLE)

                                        }
                                        errorPromptDialog.mMessageText.text = errorCode.msg

                                        errorPromptDialog.mButton.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                // The button resumes the chain. At the last file it
                                                // closes the loading dialog and runs the error-free
                                                // ending directly, since the click already runs on
                                                // the UI thread.
                                                errorPromptDialog.dismiss()
                                                if (errorPromptDialog.mCheckBox.isChecked) {
                                                    mHasStepErrorCode.add(errorCode.code)
                                                }
                                                if (index == fileList.size - 1) {
                                                    //移动完毕
                                                    mLoadingDialog!!.dismiss()
                                                    if (mHasErrorCode.size < 1) {
                                                        ToastUtils.showLong(mContext!!.getString(R.string.rcc_cm_move_success_text))
                                                        (mContext as Activity).finish()

                                                        val event = Event.FolderFileFragmentEvent(1)
                                                        EventBus.getDefault().post(event)
                                                    }


                                                } else {
                                                    fileMove(dirList, fileList, index + 1)
                                                }
                                            }

                                        })
                                    }

                                })
                            }
                        }
                    }

                }
            })
        } else {
            // Index past the end, reached only by a call with index at or beyond fileList.size. It
            // performs the same ending on the UI thread.
            if (mContext != null) {
                if (!(mContext as Activity).isFinishing) {
                    (mContext as Activity).runOnUiThread(object : Runnable {
                        override fun run() {
                            mLoadingDialog!!.dismiss()
                            if (mHasErrorCode.size < 1) {
                                ToastUtils.showLong(mContext!!.getString(R.string.rcc_cm_move_success_text))
                                (mContext as Activity).finish()

                                val event = Event.FolderFileFragmentEvent(1)
                                EventBus.getDefault().post(event)
                            }

                        }

                    })
                }
            }
        }
    }





    /**
     * 文件夹拷贝循环
     */
    fun dirCopy(dirList: ArrayList<BatchRequestParameter>, fileList: ArrayList<BatchRequestParameter>, index: Int) {
        // Copy chain: the same structure as the move chain, with copy requests and copy messages.
        if (mContext != null) {
            if (!(mContext as Activity).isFinishing) {
                (mContext as Activity).runOnUiThread(object : Runnable {
                    override fun run() {
                        if (!mLoadingDialog!!.isShowing) {
                            mLoadingDialog!!.show()
                        }
                    }

                })
            }
        }
        // With no folders, the chain goes directly to the file copies at index 0.
        if (dirList.size < 1) {
           fileCopy(dirList, fileList, 0)
            return
        }
        // Walks folders by index; after the last one succeeds, the recursive call lands in the
        // else branch and starts fileCopy at 0.
        if (index < dirList.size) {
            val parameter = dirList.get(index)
            CloudDiskTask.getInstance().postDirCopy(parameter.docid, parameter.destparent, parameter.docname, parameter.ondup, object : SimpleResultCallback<GsonBaseInfo>() {

                // Success continues with the next folder index.
                override fun onSuccessOnUiThread(t: GsonBaseInfo) {
                    dirCopy(dirList, fileList, index + 1)
                }

                // Records the failure before deciding, so a skipped copy error still blocks the
                // success ending.
                override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                    super.onFailOnUiThread(errorCode)
                    mHasErrorCode.add(errorCode.code)
                    var mStep = false
                    for (errorCode1 in mHasStepErrorCode) {
                        if (errorCode.code == errorCode1) {
                            mStep = true
                        }
                    }
                    // Skipped code: the last folder hands over to fileCopy, and any other index
                    // requests the next folder.
                    if (mStep) {//step操作
                        if (index == dirList.size - 1) {

                            fileCopy(dirList, fileList, 0)
                        } else {
                            dirCopy(dirList, fileList, index + 1)
                        }
                    } else {
                        // Unskipped code: show the copy error prompt and wait for the button;
                        // nothing continues if the Activity is finishing.
                        if (mContext != null) {
                            if (!(mContext as Activity).isFinishing) {
                                (mContext as Activity).runOnUiThread(object : Runnable {
                                    override fun run() {
                                        val errorPromptDialog = ErrorPromptDialog(mContext!!)
                                        errorPromptDialog.setCancelable(false)
                                        errorPromptDialog.show()

                                        errorPromptDialog.mTitleText.text = mContext!!.getString(R.string.rcc_action_folder_file_copy_error)
                                        // Same total-count test as in dirMove: the checkbox is
                                        // hidden only when index equals the folder count plus the
                                        // file count minus one.
                                        if (index == fileList.size + dirList.size - 1) {
                                            errorPromptDialog.checkLayoutVisibility(View.GONE)

                                        } else {
                                            errorPromptDialog.checkLayoutVisibility(View.VISIBLE)

                                        }
                                        errorPromptDialog.mMessageText.text = errorCode.msg

                                        // The button resumes with the same next-step choice as the
                                        // skip branch, after recording the skip if the box is
                                        // ticked.
                                        errorPromptDialog.mButton.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                errorPromptDialog.dismiss()
                                                if (errorPromptDialog.mCheckBox.isChecked) {
                                                    mHasStepErrorCode.add(errorCode.code)
                                                }
                                                if (index == dirList.size - 1) {

                                                    fileCopy(dirList, fileList, 0)

                                                } else {
                                                    dirCopy(dirList, fileList, index + 1)
                                                }
                                            }

                                        })
                                    }

                                })
                            }
                        }
                    }


                }
            })
        } else {
            // Past the last folder: start the file copies.
            fileCopy(dirList, fileList, 0)
        }

    }

    /**
     * 文件拷贝
     */
    fun fileCopy(dirList: ArrayList<BatchRequestParameter>, fileList: ArrayList<BatchRequestParameter>, index: Int) {
        // Loading dialog kept visible for the file part of the copy batch.
        if (mContext != null) {
            if (!(mContext as Activity).isFinishing) {
                (mContext as Activity).runOnUiThread(object : Runnable {
                    override fun run() {
                        if (!mLoadingDialog!!.isShowing) {
                            mLoadingDialog!!.show()
                        }
                    }

                })
            }
        }
        // No files. Unlike fileMove, the ending is posted to the UI thread: the dialog is closed,
        // and only an error-free batch gets the copy toast, the Activity finish and the event.
        if (fileList.size < 1) {
            if (mContext != null) {
                if (!(mContext as Activity).isFinishing) {
                    (mContext as Activity).runOnUiThread(object : Runnable {
                        override fun run() {
                            mLoadingDialog!!.dismiss()
                            if (mHasErrorCode.size < 1) {
                                ToastUtils.showLong(mContext!!.getString(R.string.rcc_cm_copy_success_text))
                                (mContext as Activity).finish()

                                val event = Event.FolderFileFragmentEvent(1)
                                EventBus.getDefault().post(event)
                            }

                        }

                    })
                }
            }

            return
        }

        // One copy request per call; the callback chooses between ending and index + 1.
        if (index < fileList.size) {
            val parameter = fileList[index]
            CloudDiskTask.getInstance().postFileCopy(parameter.docid, parameter.destparent, parameter.docname, parameter.ondup, object : SimpleResultCallback<GsonBaseInfo>() {

                // The last file's success ends the batch on the UI thread; earlier indexes
                // continue to the next file.
                override fun onSuccessOnUiThread(t: GsonBaseInfo) {
                    if (index == fileList.size - 1) {
                        //拷贝完毕
                        if (mContext != null) {
                            if (!(mContext as Activity).isFinishing) {
                                (mContext as Activity).runOnUiThread(object : Runnable {
                                    override fun run() {
                                        mLoadingDialog!!.dismiss()
                                        if (mHasErrorCode.size < 1) {
                                            ToastUtils.showLong(mContext!!.getString(R.string.rcc_cm_copy_success_text))
                                            (mContext as Activity).finish()

                                            val event = Event.FolderFileFragmentEvent(1)
                                            EventBus.getDefault().post(event)
                                        }

                                    }

                                })
                            }
                        }
                        return
                    } else {
                        fileCopy(dirList, fileList, index + 1)
                    }
                }

                // Failure handling mirrors fileMove, with copy texts.
                override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                    super.onFailOnUiThread(errorCode)
                    mHasErrorCode.add(errorCode.code)
                    var mStep = false
                    for (errorCode1 in mHasStepErrorCode) {
                        if (errorCode.code == errorCode1) {
                            mStep = true
                        }
                    }
                    // Skipped failure: at the last file the ending runs, with the same error-free
                    // check deciding whether to toast and finish; otherwise the next file is
                    // copied.
                    if (mStep) {//step操作
                        if (index == fileList.size - 1) {
                            //拷贝完毕

                            if (mContext != null) {
                                if (!(mContext as Activity).isFinishing) {
                                    (mContext as Activity).runOnUiThread(object : Runnable {
                                        override fun run() {
                                            mLoadingDialog!!.dismiss()
                                            if (mHasErrorCode.size < 1) {
                                                ToastUtils.showLong(mContext!!.getString(R.string.rcc_cm_copy_success_text))
                                                (mContext as Activity).finish()

                                                val event = Event.FolderFileFragmentEvent(1)
                                                EventBus.getDefault().post(event)
                                            }

                                        }

                                    })
                                }
                            }


                            return
                        } else {
                            fileCopy(dirList, fileList, index + 1)
                        }
                    } else {
                        if (mContext != null) {
                            if (!(mContext as Activity).isFinishing) {
                                (mContext as Activity).runOnUiThread(object : Runnable {
                                    override fun run() {
                                        // Copy-error prompt; the checkbox is hidden only for the
                                        // last file, as in fileMove.
                                        val errorPromptDialog = ErrorPromptDialog(mContext!!)
                                        errorPromptDialog.setCancelable(false)
                                        errorPromptDialog.show()
                                        errorPromptDialog.mTitleText.text = mContext!!.getString(R.string.rcc_action_folder_file_copy_error)
                                        if (index == fileList.size - 1) {
                                            errorPromptDialog.checkLayoutVisibility(View.GONE)

                                        } else {
                                            errorPromptDialog.checkLayoutVisibility(View.VISIBLE)

                                        }
                                        errorPromptDialog.mMessageText.text = errorCode.msg

                                        errorPromptDialog.mButton.setOnClickListener(object : View.OnClickListener {
                                            // The button closes the prompt, records the skip
                                            // choice, and either ends the batch or copies the next
                                            // file.
                                            override fun onClick(v: View?) {
                                                errorPromptDialog.dismiss()
                                                if (errorPromptDialog.mCheckBox.isChecked) {
                                                    mHasStepErrorCode.add(errorCode.code)
                                                }
                                                if (index == fileList.size - 1) {

                                                    //拷贝完毕

                                                    mLoadingDialog!!.dismiss()
                                                    if (mHasErrorCode.size < 1) {
                                                        ToastUtils.showLong(mContext!!.getString(R.string.rcc_cm_copy_success_text))
                                                        (mContext as Activity).finish()

                                                        val event = Event.FolderFileFragmentEvent(1)
                                                        EventBus.getDefault().post(event)
                                                    }

                                                    return
                                                } else {
                                                    fileCopy(dirList, fileList, index + 1)
                                                }
                                            }

                                        })
                                    }

                                })
                            }
                        }
                    }

                }
            })
        } else {
            // Index at or past the end of the file list: the copy ending on the UI thread.
            if (mContext != null) {
                if (!(mContext as Activity).isFinishing) {
                    (mContext as Activity).runOnUiThread(object : Runnable {
                        override fun run() {
                            mLoadingDialog!!.dismiss()
                            if (mHasErrorCode.size < 1) {
                                ToastUtils.showLong(mContext!!.getString(R.string.rcc_cm_copy_success_text))
                                (mContext as Activity).finish()

                                val event = Event.FolderFileFragmentEvent(1)
                                EventBus.getDefault().post(event)
                            }

                        }

                    })
                }
            }
        }
    }

    /**
     * 文件夹删除循环
     */
    fun dirDelete(dirList: ArrayList<BatchRequestParameter>, fileList: ArrayList<BatchRequestParameter>, index: Int) {
        // Delete chain: folders first, the same loading-dialog step.
        if (mContext != null) {
            if (!(mContext as Activity).isFinishing) {
                (mContext as Activity).runOnUiThread(object : Runnable {
                    override fun run() {
                        if (!mLoadingDialog!!.isShowing) {
                            mLoadingDialog!!.show()
                        }
                    }

                })
            }
        }
        // With no folders, go straight to fileDelete at 0.
        if (dirList.size < 1) {
            fileDelete(dirList, fileList, 0)
            return
        }
        // Unlike move and copy, the folder delete request gets only the docid and name plus a
        // false flag; destparent and ondup are not used here.
        if (index < dirList.size) {
            val parameter = dirList.get(index)
            CloudDiskTask.getInstance().postDirDelete(parameter.docid, parameter.docname, false, object : SimpleResultCallback<GsonBaseInfo>() {

                // Success continues with the next folder; the index past the end hands over to
                // fileDelete.
                override fun onSuccessOnUiThread(t: GsonBaseInfo) {
                    dirDelete(dirList, fileList, index + 1)
                }

                // The failure is recorded, then either skipped silently or shown in a delete-error
                // prompt.
                override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                    super.onFailOnUiThread(errorCode)
                    mHasErrorCode.add(errorCode.code)
                    var mStep = false
                    for (errorCode1 in mHasStepErrorCode) {
                        if (errorCode.code == errorCode1) {
                            mStep = true
                        }
                    }
                    // Skipped code: the last folder moves to the files, and any other index
                    // requests the next folder.
                    if (mStep) {//step操作
                        if (index == dirList.size - 1) {

                            fileDelete(dirList, fileList, 0)
                        } else {
                            dirDelete(dirList, fileList, index + 1)
                        }
                    } else {
                        // Unskipped code: the chain waits on the prompt's button. Nothing more
                        // happens if the Activity is finishing.
                        if (mContext != null) {
                            if (!(mContext as Activity).isFinishing) {
                                (mContext as Activity).runOnUiThread(object : Runnable {
                                    override fun run() {
                                        val errorPromptDialog = ErrorPromptDialog(mContext!!)
                                        errorPromptDialog.setCancelable(false)
                                        errorPromptDialog.show()

                                        errorPromptDialog.mTitleText.text = mContext!!.getString(R.string.rcc_action_folder_file_delete_error)
                                        // Checkbox visibility uses the combined folder and file
                                        // count, as in the other folder chains.
                                        if (index == fileList.size + dirList.size - 1) {
                                            errorPromptDialog.checkLayoutVisibility(View.GONE)

                                        } else {
                                            errorPromptDialog.checkLayoutVisibility(View.VISIBLE)

                                        }
                                        errorPromptDialog.mMessageText.text = errorCode.msg

                                        // Same resume logic as the skip branch, after recording
                                        // the optional skip.
                                        errorPromptDialog.mButton.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                errorPromptDialog.dismiss()
                                                if (errorPromptDialog.mCheckBox.isChecked) {
                                                    mHasStepErrorCode.add(errorCode.code)
                                                }
                                                if (index == dirList.size - 1) {

                                                    fileDelete(dirList, fileList, 0)

                                                } else {
                                                    dirDelete(dirList, fileList, index + 1)
                                                }
                                            }

                                        })
                                    }

                                })
                            }
                        }
                    }

                }
            })
        } else {
            // Past the last folder: start deleting files from index 0.
            fileDelete(dirList, fileList, 0)
        }

    }

    /**
     * 文件删除
     */
    fun fileDelete(dirList: ArrayList<BatchRequestParameter>, fileList: ArrayList<BatchRequestParameter>, index: Int) {
        // Loading dialog kept up for the file deletes.
        if (mContext != null) {
            if (!(mContext as Activity).isFinishing) {
                (mContext as Activity).runOnUiThread(object : Runnable {
                    override fun run() {
                        if (!mLoadingDialog!!.isShowing) {
                            mLoadingDialog!!.show()
                        }
                    }

                })
            }
        }
        // No files. The dialog is closed, and only an error-free batch calls the registered
        // CallBack. The Activity is not finished here, which differs from move and copy.
        if (fileList.size < 1) {
            mLoadingDialog!!.dismiss()
            if (mHasErrorCode.size < 1) {
                mCallBack?.onComplete()
            }

            return
        }

        // One delete request per call, built from the docid and name of the file.
        if (index < fileList.size) {
            val parameter = fileList[index]
            CloudDiskTask.getInstance().postFileDelete(parameter.docid, parameter.docname, false, object : SimpleResultCallback<GsonBaseInfo>() {

                // At the last file, the only delete ending that also shows a toast is run;
                // otherwise the next file is deleted.
                override fun onSuccessOnUiThread(t: GsonBaseInfo) {
                    if (index == fileList.size - 1) {

                        if (mContext != null) {
                            if (!(mContext as Activity).isFinishing) {
                                (mContext as Activity).runOnUiThread(object : Runnable {
                                    override fun run() {
                                        mLoadingDialog!!.dismiss()
                                        // Both the toast and onComplete depend on the whole batch
                                        // having no recorded failure.
                                        if (mHasErrorCode.size < 1) {
                                            ToastUtils.showLong(mContext!!.getString(R.string.rcc_delete_file_success))
                                            mCallBack?.onComplete()
                                        }
                                    }

                                })
                            }
                        }
                        return
                    } else {
                        fileDelete(dirList, fileList, index + 1)
                    }
                }

                // The same failure handling, but a clean ending calls onComplete instead of
                // finishing the Activity.
                override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                    super.onFailOnUiThread(errorCode)
                    mHasErrorCode.add(errorCode.code)
                    var mStep = false
                    for (errorCode1 in mHasStepErrorCode) {
                        if (errorCode.code == errorCode1) {
                            mStep = true
                        }
                    }
                    // Skipped failure at the last file: the dialog is closed on the UI thread and
                    // the error-free check guards onComplete; otherwise the next file is deleted.
                    if (mStep) {//step操作
                        if (index == fileList.size - 1) {
                            //删除完毕


                            if (mContext != null) {
                                if (!(mContext as Activity).isFinishing) {
                                    (mContext as Activity).runOnUiThread(object : Runnable {
                                        override fun run() {
                                            mLoadingDialog!!.dismiss()

                                            if (mHasErrorCode.size < 1) {
                                                mCallBack?.onComplete()
                                            }


                                        }

                                    })
                                }
                            }


                            return
                        } else {
                            fileDelete(dirList, fileList, index + 1)
                        }
                    } else {
                        if (mContext != null) {
                            if (!(mContext as Activity).isFinishing) {
                                (mContext as Activity).runOnUiThread(object : Runnable {
                                    override fun run() {
                                        // Delete-error prompt; the checkbox is hidden only for the
                                        // last file.
                                        val errorPromptDialog = ErrorPromptDialog(mContext!!)
                                        errorPromptDialog.setCancelable(false)
                                        errorPromptDialog.show()
                                        errorPromptDialog.mTitleText.text = mContext!!.getString(R.string.rcc_action_folder_file_delete_error)
                                        if (index == fileList.size - 1) {
                                            errorPromptDialog.checkLayoutVisibility(View.GONE)

                                        } else {
                                            errorPromptDialog.checkLayoutVisibility(View.VISIBLE)

                                        }
                                        errorPromptDialog.mMessageText.text = errorCode.msg

                                        errorPromptDialog.mButton.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                // The button closes the prompt and optionally
                                                // records the skip. It then either ends the batch,
                                                // calling onComplete only if error-free, or deletes
                                                // the next file.
                                                errorPromptDialog.dismiss()
                                                if (errorPromptDialog.mCheckBox.isChecked) {
                                                    mHasStepErrorCode.add(errorCode.code)
                                                }
                                                if (index == fileList.size - 1) {

                                                    //删除完毕
                                                    mLoadingDialog!!.dismiss()
                                                    if (mHasErrorCode.size < 1) {
                                                        mCallBack?.onComplete()
                                                    }
                                                    return
                                                } else {
                                                    fileDelete(dirList, fileList, index + 1)
                                                }
                                            }

                                        })
                                    }

                                })
                            }
                        }
                    }

                }
            })
        } else {
            // Index at or past the end: closes the dialog and calls onComplete when nothing
            // failed.
            mLoadingDialog!!.dismiss()
            if (mHasErrorCode.size < 1) {
                mCallBack?.onComplete()
            }


        }
    }


    /**
     * Only the delete chain reads this listener, so it should be set before a delete batch reaches
     * its end.
     */
    fun setCallBack(callBack: ErrorPromptManager.CallBack) {
        this.mCallBack = callBack

    }

    /**
     * Called at most once per clean delete batch, at whichever ending is reached, and never when
     * any item failed.
     */
    interface CallBack{
        fun onComplete()
    }
}
