/*
 * Handles the reply to a file upload. On success it passes the returned filePath to the caller's
 * callBack and deletes the local file. On failure it logs a MyException's message, shows it as a
 * toast, and hides the panel's loading indicator.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.widget.Toast
import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.utils.LogUtil
import java.io.File

class CusKeyboardPanelLoadPicUrlClosure4x1(private val file: File, private val callBack: ((String) -> Unit), private val panel: CusKeyboardPanel) :
    JsonCallback<ComResult<UpLoadFileResultEntity>>() {

    override fun onSuccess(response: Response<ComResult<UpLoadFileResultEntity>>?) {
        super.onSuccess(response)
        // If the body or result is null, nothing runs: the callback is not called and the file is
        // kept.
        response?.body()?.result?.apply {
            filePath?.apply {
                callBack(this)
            }
            // The file is deleted whenever a result object exists, even when filePath is null and
            // callBack never ran.
            file.delete()
        }

    }

    override fun onError(response: Response<ComResult<UpLoadFileResultEntity>>?) {
        super.onError(response)
        val throwable = response?.exception
        if (throwable is MyException) {
            LogUtil.i(panel.TAG, "键盘截图上传失败 " + throwable.errorBean.message);
            Toast.makeText(panel.context, throwable.errorBean.message, Toast.LENGTH_SHORT).show()

        }
        // Loading is hidden on every error, including errors that are not MyException and get no
        // toast; the success path does not hide it here.
        panel.hideLoading()
    }
}
