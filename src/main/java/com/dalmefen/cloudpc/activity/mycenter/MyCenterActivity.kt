/*
 * Shows the user's profile and lets them edit it. The avatar and nickname come from LoginManager,
 * the name row opens RenameActivity, and the avatar row offers gallery or camera through
 * LoadPicDialogFragment. A picked or captured image arrives in onActivityResult. handlerImage
 * compresses it into a cache file on an IO thread, shows it at once as a round avatar and hands it
 * to the presenter, which uploads it and saves the new URL to the profile. The camera's output Uri
 * is kept in mUri from startCamera until the result, so it is saved with the instance state.
 */
package com.dalmefen.cloudpc.activity.mycenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.rename.RenameActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.checkPermission
import com.dalmefen.cloudpc.utils.compressBitmapAndSave
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.showImageCircle
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity
import java.io.File
import java.nio.charset.Charset

class MyCenterActivity :BaseActivity<MyCenterContract.MyCenterView,MyCenterContract.MyCenterPresenter>(),MyCenterContract.MyCenterView{


    /**
     * Output location given to the camera app, read back in onActivityResult because the photo is
     * written here rather than returned in the intent. It is null until startCamera runs.
     */
    var mUri : Uri? = null
    override var presenter :MyCenterContract.MyCenterPresenter = MyCenterPresenterImpl()
    override var showTopBar :Boolean = true
    override fun getTopTitle(): String {
        return getString(R.string.edit_profile)
    }
    override fun getTopBg(): Int? {
        return R.color.gray_f7f7fb
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the pending camera Uri if the activity was recreated while the camera app was
        // in front. On a fresh start there is no bundle and mUri stays null.
        mUri = savedInstanceState?.getParcelable<Uri>("camera_output_uri") ?: mUri
        setContentView(R.layout.activity_mycenter)
        setStatusBar(true,true)

        initView()
        onViewClick()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("camera_output_uri", mUri)
    }

    override fun initView() {

        findViewById<ImageView>(R.id.personal_center_head_im)?.apply {
            // Every "http:" in the stored avatar URL becomes "https:" before loading, the same
            // rewrite the presenter applies to uploaded paths.
            showImageCircle(this@MyCenterActivity, String(LoginManager.headportait.toByteArray(Charset.forName("UTF-8"))).replace("http:","https:"))
        }
        // A null or blank nickname shows the no_data placeholder instead.
        if(LoginManager.nickname.isNullOrBlank()){
            findViewById<TextView>(R.id.personal_name_tv).setText(getString(R.string.no_data))
        }else{
            findViewById<TextView>(R.id.personal_name_tv).setText(LoginManager.nickname)
        }
    }

    override fun onResume() {
        super.onResume()
        // Rerunning initView on each resume redraws avatar and name from LoginManager, so values
        // changed while another screen was on top appear on return.
        initView()
    }

    private fun onViewClick() {
        findViewById<RelativeLayout>(R.id.personal_center_name_rl).apply {
            onClick {
                startActivity<RenameActivity>()
            }
        }
        findViewById<RelativeLayout>(R.id.personal_center_head_rl).apply {
            onClick {
                LoadPicDialogFragment(object :OnLoadPicListener{
                    override fun onGallayClick() {
                        pickphoto()
                    }
                    override fun onCamerClick() {
                        startCameraSelect()
                    }
                }).show(supportFragmentManager)
            }
        }

    }


    fun pickphoto(){
        // Both storage permissions are requested, and the picker opens from the block handed to
        // checkPermission.
        checkPermission(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            startPhoto()
        }
    }
    fun startCameraSelect(){
        checkPermission(this, arrayOf(Manifest.permission.CAMERA)){
            startCamera()
        }
    }


    private var REQUEST_CODE_PICK = 101
    private var REQUEST_CODE_CAMERA = 102
    private var REQUEST_CODE_ACCOUNT = 103

    fun startPhoto(){
        var intent =  Intent()
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*";
        // API levels below 19 lack ACTION_OPEN_DOCUMENT, so they fall back to ACTION_GET_CONTENT.
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
        if (Build.VERSION.SDK_INT < 19) {
            intent.action = Intent.ACTION_GET_CONTENT
        } else {
            intent.action = Intent.ACTION_OPEN_DOCUMENT
        }
        startActivityForResult(intent, REQUEST_CODE_PICK);
    }
    fun startCamera(){

        // The file is named by the current millisecond count, so each capture gets a new file in
        // the external cache.
        var fileName = "" + System.currentTimeMillis()
        var file = File(externalCacheDir, "$fileName.jpg")
        if (file.parentFile?.exists() == false) {
            file.parentFile?.mkdirs()
        }
        mUri = if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(this, "$packageName.FileProvider", file)
        } else {
            Uri.fromFile(file)
        }
        var intent =  Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,mUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_CAMERA)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Gallery results carry the chosen Uri in the intent, while camera results use the mUri
        // set in startCamera.
        if (requestCode == REQUEST_CODE_PICK && resultCode == Activity.RESULT_OK) {
            val uri = data?.data
            handlerImage(uri)
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            handlerImage(mUri)

        }else if (requestCode == REQUEST_CODE_ACCOUNT && resultCode == Activity.RESULT_OK) {
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun handlerImage(uri: Uri?) {
        // The compressed copy goes to a new cache file named "dalmefen" plus the current millis,
        // created before compression writes to its path.
        val file =  File(externalCacheDir?.absolutePath,"dalmefen"+System.currentTimeMillis()+".jpg")
        if (!file.exists()) {
            file.createNewFile()
        }
        if (file.exists()) {
            // Compression runs on the IO scheduler and the result arrives on the main thread,
            // where views are touched. A failure is logged by doOnError and again by the error
            // Consumer.
            Flowable.just(uri)
                    ?.map(Function<Uri?, Uri?> {
                        return@Function it!!.compressBitmapAndSave(this,file.absolutePath)
                    })!!
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {
                        LogUtil.i(TAG,"保存照片失败 ${it.message}")
                    }
                    .subscribe(Consumer{
                        if(it.toString().isNullOrBlank()){
                            LogUtil.i(TAG,"保存照片失败 ")
                        }else{
                            // The local compressed file is shown circle-cropped before the upload
                            // finishes. The Uri returned by compression is what the presenter
                            // uploads.
                            findViewById<ImageView>(R.id.personal_center_head_im)!!.apply {
                                Glide
                                        .with(this@MyCenterActivity)
                                        .load(file)
                                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                                        .into(this)
                            }
                            LogUtil.i(TAG,"保存图片成功 uri=${it}")
                            presenter.getImageURL(it!!)
                        }
    
                    }, Consumer{
                        LogUtil.e(TAG,it.message,it)
                    })
        }
    }
    
}
