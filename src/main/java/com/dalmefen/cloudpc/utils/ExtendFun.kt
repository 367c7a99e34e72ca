/*
 * Top-level Kotlin helpers for the app's screens. They cover debounced text and radio listeners,
 * click throttling, and Glide image loading with placeholders and corner or circle crops. They
 * also handle bitmap saving, time and number formatting, show and hide animations, and launching
 * web pages, ads and app-store links. The functions share no state beyond the TAG constant used
 * for logging, so each call stands alone and needs no set-up order. Most image helpers skip
 * loading when the path is null, and they log exceptions from Glide instead of throwing. The
 * @JvmName wrappers exist because each wrapper and its extension would otherwise compile to the
 * same static JVM signature.
 */
package com.dalmefen.cloudpc.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.InputFilter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Base64
import android.util.DisplayMetrics
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.WebSettings
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.widget.RxRadioGroup
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lzy.okgo.utils.HttpUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.web.WebActivity
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.http.ApiEntity
import com.dalmefen.cloudpc.http.XrAdEntity
import com.dalmefen.cloudpc.view.dsbridge.DWebView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.math.BigDecimal
import java.net.URL
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Log tag passed to LogUtil by the catch blocks below; as a public top-level val it is visible to
 * the whole package under the name TAG.
 */
val TAG = "ExtendFun"


/**
 * Reports the text only after typing pauses for 400 ms: debounce drops intermediate edits, so
 * typing "abc" quickly gives one callback with "abc". The timer runs on the main-thread scheduler,
 * so the callback runs on the UI thread.
 */
fun EditText.textChange(callBack: (String) -> Unit) {
    // RxBinding attaches a TextWatcher on subscription, which must happen on the main thread;
    // subscribeOn pins that.
    RxTextView.afterTextChangeEvents(this)
        .debounce(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe { callBack.invoke(it.editable()!!.toString()) }
}


/**
 * Same debounced pipeline as the overload above: one callback with the whole current text after
 * 400 ms of quiet.
 */
fun EditText.textChange(specialString:String, callBack: (String) -> Unit) {
    RxTextView.afterTextChangeEvents(this)
            .debounce(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe { callBack.invoke(it.editable()!!.toString()) }
}
/**
 * An InputFilter that returns "" throws away the whole inserted chunk, and one that returns null
 * accepts it unchanged. So pasting "ab#c" inserts nothing at all, because one character in the
 * chunk matches the class.
 */
fun EditText.filterString(){
    filters = arrayOf(InputFilter { src, start, end, dst, dstart, dend ->
        val pattern: Pattern =  Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*()——+|{}【】‘；：”“'。，、？]",)
        // find() succeeds if any single character of the new chunk is in the punctuation class,
        // both ASCII and full-width forms.
        val matcher: Matcher = pattern.matcher(src.toString())
        if (matcher.find()) {
            ""
        } else {
            null
        }
    })
}

/**
 * Forwards only the new focus state; the view argument is dropped because the callback is bound to
 * this EditText.
 */
fun EditText.fouseChange(callBack: (Boolean) -> Unit) {
    setOnFocusChangeListener { v, hasFocus ->
        callBack.invoke(hasFocus)
    }
}



/**
 * RxRadioGroup.checkedChanges emits the current checked id as soon as it is subscribed, which is
 * -1 when nothing is checked. After that it emits each change, so the callback also fires once at
 * set-up.
 */
fun RadioGroup.checkChange(callBack: (Int) -> Unit) {
    RxRadioGroup.checkedChanges(this)
        .subscribe { callBack.invoke(it) }
}

/**
 * Can be called from any thread, such as network callbacks, because the Toast is created inside
 * runOnUiThread. A null content shows nothing.
 */
fun Context.toast(content: String?) {
    HttpUtils.runOnUiThread {
        if (content != null) {
            Toast.makeText(this, content, Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * The wrapper and the extension would both compile to a static toast(Context, String), so the
 * JvmName gives Java callers a distinct name.
 */
@JvmName("toastIn")
fun toast(context: Context, content: String?) = context.toast(content)

/**
 * Looks the text up from resources and shows it through CusToast, not the platform Toast used by
 * the String overload.
 */
fun Context.toast(resId: Int) {
    val string = this.resources.getString(resId)
    CusToast.show(this, string)
}

/**
 * Treats the receiver as a package name. An empty name returns false without asking
 * PackageManager, and any lookup exception, such as an absent package, also gives false.
 */
fun String.checkPackage(mContext: Context): Boolean {
    if (this.isEmpty()) {
        return false
    }
    return try {
        // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept.
        mContext.packageManager.getApplicationInfo(this, PackageManager.GET_UNINSTALLED_PACKAGES)
        true
    } catch (e: Exception) {
        false
    }
}


/**
 * Throttles taps: after a handled click the view is disabled and re-enabled 400 ms later, so a
 * double tap within that window runs the callback once.
 */
fun View.onClick(callback: (View) -> Unit) {
    this.setOnClickListener {
        if (this.isEnabled) {
            callback.invoke(it)
            it.isEnabled = false
            it.postDelayed({ it.isEnabled = true }, 400)
        }
    }
}

/**
 * Like onClick above but with a caller-chosen lock time, and without the enabled check before
 * invoking the callback.
 */
fun View.onClick(delay: Long, callback: (View) -> Unit) {
    this.setOnClickListener {
        callback.invoke(it)
        it.isEnabled = false
        it.postDelayed({ it.isEnabled = true }, delay)
    }
}

/**
 * JvmName avoids the clash between this wrapper and View.postEnable, which both compile to static
 * postEnable(View).
 */
@JvmName("postEnableOf") fun postEnable(view: View) = view.postEnable()

/**
 * Locks a view for 400 ms without a click, using the same disable-then-post pattern as onClick.
 */
fun View.postEnable() {
    this.isEnabled = false
    this.postDelayed({ this.isEnabled = true }, 400)
}

/**
 * The receiver Int is the view id inside the holder's item layout; a null holder makes this a
 * no-op.
 */
fun Int.visible(helper: BaseViewHolder?, visible: Boolean) {
    helper?.let { it.setVisible(this, visible) }
}


/**
 * Plain Glide load with the library's default options; the request is tied to this Context's
 * lifecycle.
 */
fun Context.showImg(imagePath: String, imageView: ImageView) {
    Glide.with(this)
        .load(imagePath)
        .into(imageView)
}


/**
 * DiskCacheStrategy.RESOURCE keeps only the decoded, transformed result on disk, not the original
 * source data.
 */
fun Context.showGifImg(id: Int, imageView: ImageView) {
    Glide.with(this)
        .load(id)
        .apply(
            RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        )
        .into(imageView)
}

/**
 * Formats a millisecond duration as zero-padded hours:minutes:seconds. For example, 3723000 gives
 * hour 1, minute 2, second 3, and so "01:02:03". Hours of 100 or more print all their digits.
 */
fun Long.toFormatTime(): String {
    var shour = ""
    var sminute = ""
    var ssecond = ""
    val hour = (this / 3600000).toInt()  //得到小时
    val minute = ((this - (hour * 3600000)).toInt()) / 60000 //得到分钟
    // Subtracting whole hours and minutes first leaves only the remaining milliseconds, and
    // integer division by 1000 drops the sub-second part.
    val second = ((this - (hour * 3600000) - (minute * 60000)).toInt()) / 1000 //得到秒
    if (hour < 10) {
        shour = "0" + hour
    } else {
        shour = hour.toString() + ""
    }
    if (minute < 10) {
        sminute = "0" + minute
    } else {
        sminute = minute.toString() + ""
    }
    if (second < 10) {
        ssecond = "0" + second
    } else {
        ssecond = second.toString() + ""
    }
    return "$shour:$sminute:$ssecond"
}
/**
 * Minutes left after removing whole hours: 3723000 ms minus 3600000 leaves 123000, and 123000 /
 * 60000 gives 2.
 */
fun Long.toMinate():Int{
    return ((this - (this / 3600000).toInt() * 3600000).toInt()) / 60000
}


/**
 * Returns the whole minutes only when the duration has no leftover seconds, otherwise 0. So 120000
 * gives 2, while 125000 (2 minutes 5 seconds) gives 0.
 */
fun Long.toMin(): Int {
    val minute = this.toInt() / 60000 //得到分钟
    val second = (this - (minute * 60000)).toInt() / 1000 //得到秒
    return if (second == 0) minute else 0
}

/**
 * With a null path no request starts and the view keeps whatever it showed before, which matters
 * when views are reused in lists. holderImg replaces the default banner placeholder, and ALL
 * caches both source and result on disk.
 */
fun ImageView.showImage(context: Context, path: String?, holderImg: Int? = null) {
    if (path != null) {
        try {
            Glide.with(context)
                .load(path)
                .apply(
                        RequestOptions()
                                .placeholder(holderImg
                                        ?: R.mipmap.banner_defaut)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .into(this)
        } catch (e: Exception) {
            // Glide.with throws when given a destroyed Activity; catching here logs the failure
            // instead of crashing a late callback.
            LogUtil.e(TAG, e.message, e)
        }

    }
}

/**
 * Circle-cropped variant with the default avatar placeholder; null path again means no request.
 */
fun ImageView.showImageCircle(context: Context, path: String?, holderImg: Int? = null) {
    if (path != null) {
        try {
            Glide.with(context)
                .load(path)
                .apply(
                        RequestOptions
                                .circleCropTransform()
                                .placeholder(holderImg
                                        ?: R.mipmap.my_head_portrait_default)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .into(this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }

}

/**
 * The listener only observes: onResourceReady returns false, so Glide still puts the image into
 * the view before onSourceReady runs.
 */
fun ImageView.showImage(context: Context, path: String?, holderImg: Int? = null, onSourceReady: () -> Unit) {
    if (path != null) {
        try {
            Glide.with(context)
                .load(path)
                .apply(
                    RequestOptions()
                        .placeholder(holderImg
                            ?: R.mipmap.banner_defaut)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .listener(object : RequestListener<Drawable> {
                    // Returning true marks the failure as handled, so Glide does not pass it on to
                    // the target; the placeholder stays and no callback is made.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        return true
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        onSourceReady.invoke()
                        return false
                    }

                })
                .into(this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }
}
/**
 * Adds a failure callback and uses default RequestOptions, so there is no placeholder and no
 * custom cache strategy. Exactly one of the two callbacks runs per completed load.
 */
fun ImageView.showImage(context: Context, path: String?, holderImg: Int? = null, onSourceReady: () -> Unit, onSourceFile: () -> Unit) {
    if (path != null) {
        try {
            Glide.with(context)
                    .load(path)
                    .apply(
                            RequestOptions()
                    )
                    .listener(object : RequestListener<Drawable> {
                        // Returning true consumes the failure after notifying the caller, so the
                        // view gets no error drawable from Glide.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            onSourceFile.invoke()
                            return true
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            onSourceReady.invoke()
                            return false
                        }

                    })
                    .into(this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }
}


/**
 * Loads the same way as the three-argument showImage: placeholder (caller's or the default banner)
 * and ALL disk caching.
 */
fun ImageView.showImageScore(context: Context, path: String?, holderImg: Int? = null) {
    if (path != null) {
        try {
            Glide.with(context)
                    .load(path)
                    .apply(
                            RequestOptions()
                                    .placeholder(holderImg
                                            ?: R.mipmap.banner_defaut)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    )
                    .into(this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }
}

/**
 * Loads with ALL disk caching and no placeholder, so the view shows its old content until the new
 * image arrives.
 */
fun ImageView.showImageAdapter(context: Context, path: String?, holderImg: Int? = null) {
    if (path != null) {
        try {
            Glide.with(context)
                    .load(path)
                    .apply(
                            RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    )
                    .into(this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }
}

/**
 * Same request as showImageAdapter without the holder parameter.
 */
fun ImageView.showImageNoHolder(context: Context, path: String?) {
    if (path != null) {
        try {
            Glide.with(context)
                .load(path)
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .into(this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }
}
/**
 * Uses a SimpleTarget instead of the view itself, so the drawable is set by hand in
 * onResourceReady and Glide's view sizing and auto-clearing do not apply.
 */
fun ImageView.showImageNoHolder(context: Context, path: String?,  onSourceReady: () -> Unit) {
    if (path != null) {
        try {
            Glide.with(context)
                    .load(path)
                    .apply(
                            RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    )
                    .listener(object :RequestListener<Drawable>{
                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            onSourceReady.invoke()
                            return false
                        }

                        // Consumes failures so the target's onLoadFailed is not called; the view
                        // is left unchanged.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                           return true
                        }

                    })
                    .into(object :SimpleTarget<Drawable>(){
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            this@showImageNoHolder.setImageDrawable(resource)
                            onSourceReady.invoke()
                        }

                    })
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }
}

/**
 * This wrapper and String?.loadDrawable both compile to static loadDrawable(String, Context,
 * Function1), hence the distinct Java name.
 */
@JvmName("loadDrawableFrom") fun loadDrawable(path: String?, context: Context, callback: (Drawable?) -> Unit) = path.loadDrawable(context, callback)

/**
 * A null or blank path calls back with null straight away on the caller's thread. Otherwise the
 * callback comes later from Glide with the drawable, or with null on failure, so callers must
 * accept a null.
 */
fun String?.loadDrawable(context: Context, callback: (Drawable?) -> Unit) {
    if (this.isNullOrBlank()) {
        callback.invoke(null)
    } else {
        try {
            Glide.with(context)
                .load(this)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        callback.invoke(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        callback.invoke(null)
                    }
                })
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }
}

/**
 * Same contract as loadDrawable but decodes to a Bitmap through asBitmap(), so animated sources
 * arrive as a single frame.
 */
fun String?.loadImage(context: Context, callback: (Bitmap?) -> Unit) {
    if (this  .isNullOrBlank()) {
        callback.invoke(null)
    } else {
        try {
            Glide.with(context)
                    .asBitmap()
                    .load(this)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            callback.invoke(resource)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            callback.invoke(null)
                        }
                    })
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }
}


/**
 * Loads a drawable resource id; Glide decodes the resource in whatever format it holds.
 */
fun ImageView.showImageWebP(context: Context, id: Int) {
    try {
        Glide.with(context)
            .load(id)
            .into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}
/**
 * Same as showImageWebP but takes a path string.
 */
fun ImageView.showImageWebStringP(context: Context, id:String) {
    try {
        Glide.with(context)
                .load(id)
                .into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}


/**
 * Banner placeholder with the library's default caching; a null path starts no load.
 */
fun ImageView.showImageBanner(context: Context, path: String?) {
    if (path != null) {
        try {
            Glide.with(context)
                    .load(path)
                    .apply(
                            RequestOptions()
                                    .placeholder(R.mipmap.banner_defaut)
                    )
                    .into(this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }
}

/**
 * Rounds corners by 4 dp converted to pixels with ScreenUtil.dip2px, so the radius looks the same
 * across screen densities.
 */
fun ImageView.showImageCorner(context: Context, path: String?) {
    try {
        val option = RequestOptions
                .bitmapTransform(RoundedCorners(ScreenUtil.dip2px(context, 4f)))
        Glide.with(context)
                .load(path)
                .apply(option.placeholder(R.mipmap.banner_defaut))
                .into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }


}

/**
 * Radius is in raw pixels, with no density conversion: 8 means 8 px on every device.
 */
fun ImageView.showImageCornerPx(context: Context, path: String?, cornor: Int) {
    try {
        val option = RequestOptions
                .bitmapTransform(RoundedCorners(cornor))
        Glide.with(context)
                .load(path)
                .apply(option.placeholder(R.mipmap.banner_defaut))
                .into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }

}

/**
 * Same as showImageCorner but with a 12 dp radius for banners.
 */
fun ImageView.showImageBannerCorner(context: Context, path: String?) {
    try {
        val option = RequestOptions
                .bitmapTransform(RoundedCorners(ScreenUtil.dip2px(context, 12f)))
        Glide.with(context)
                .load(path)
                .apply(option.placeholder(R.mipmap.banner_defaut))
                .into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }

}

/**
 * 4 dp rounding with no placeholder, so nothing is drawn until the image loads.
 */
fun ImageView.showImageCornerNoPlace(context: Context, path: String?) {
    try {
        val option = RequestOptions
                .bitmapTransform(RoundedCorners(ScreenUtil.dip2px(context, 4f)))
        Glide.with(context)
                .load(path)
                .apply(option)
                .into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }

}

/**
 * Same result as showImageCorner; the options are built outside the try, so an exception from
 * dip2px reaches the caller.
 */
fun ImageView.showImageConnectCorner(context: Context, path: String?) {
    val option = RequestOptions
        .bitmapTransform(RoundedCorners(ScreenUtil.dip2px(context, 4f)))
    try {
        Glide.with(context)
            .load(path)
            .apply(option.placeholder(R.mipmap.banner_defaut))
            .into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 * Non-null path overload of the circle crop with the default avatar placeholder.
 */
fun ImageView.showImageCircle(context: Context, path: String) {
    try {
        val option = RequestOptions.circleCropTransform()
        Glide.with(context)
                .load(path)
                .apply(option.placeholder(R.mipmap.my_head_portrait_default))
                .into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 * RoundedCornersTransformation takes its radius (16) and margin (0) in pixels and rounds only the
 * top two corners.
 */
fun ImageView.showImageUpCorner(context: Context, path: String) {
    val option: RequestOptions = RequestOptions.bitmapTransform(
        RoundedCornersTransformation(16, 0, RoundedCornersTransformation.CornerType.TOP))
    Glide.with(context)
        .load(path)
        .apply(option.placeholder(R.mipmap.banner_defaut))
        .into(this)
}

/**
 * Both the outer transform and the MultiTransformation center-crop before the 12 px rounding of
 * all corners. The RESOURCE cache stores the transformed result.
 */
fun ImageView.showImageallCorner(context: Context, path: String) {
    Glide.with(context)
        .load(path)
        .transform(
            CenterCrop(), MultiTransformation(
                CenterCrop(), RoundedCornersTransformation(
                    12, 0, RoundedCornersTransformation.CornerType.ALL
                )
            )
        )
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .into(this)
}

/**
 * Rounds only the left corners, with radis in pixels, 8 by default.
 */
fun ImageView.showImageleftCorner(context: Context, path: String, radis: Int = 8) {
    val option: RequestOptions = RequestOptions.bitmapTransform(
        RoundedCornersTransformation(radis, 0, RoundedCornersTransformation.CornerType.LEFT))
    Glide.with(context)
        .load(path)
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .apply(option.placeholder(R.mipmap.banner_defaut))
        .into(this)
}

/**
 * Mirror of showImageleftCorner for the right corners.
 */
fun ImageView.showImagerightCorner(context: Context, path: String, radis: Int = 8) {
    val option: RequestOptions = RequestOptions.bitmapTransform(
        RoundedCornersTransformation(radis, 0, RoundedCornersTransformation.CornerType.RIGHT))
    Glide.with(context)
        .load(path)
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .apply(option.placeholder(R.mipmap.banner_defaut))
        .into(this)
}

/**
 * Rounds only the top-left corner.
 */
fun ImageView.showImageTopLeftCorner(context: Context, path: String, radis: Int = 8) {
    val option: RequestOptions = RequestOptions.bitmapTransform(
        RoundedCornersTransformation(radis, 0, RoundedCornersTransformation.CornerType.TOP_LEFT))
    Glide.with(context)
        .load(path)
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .apply(option.placeholder(R.mipmap.banner_defaut))
        .into(this)
}

/**
 * Rounds only the top-right corner.
 */
fun ImageView.showImageTopRightCorner(context: Context, path: String, radis: Int = 8) {
    val option: RequestOptions = RequestOptions.bitmapTransform(
        RoundedCornersTransformation(
            radis, 0, RoundedCornersTransformation.CornerType.TOP_RIGHT
        )
    )
    Glide.with(context)
        .load(path)
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .apply(option.placeholder(R.mipmap.banner_defaut))
        .into(this)
}

/**
 * Rounds only the bottom-left corner; unlike its siblings it keeps Glide's default disk cache
 * strategy.
 */
fun ImageView.showImageBottomLeftCorner(context: Context, path: String, radis: Int = 8) {
    val option: RequestOptions = RequestOptions.bitmapTransform(
        RoundedCornersTransformation(
            radis, 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT
        )
    )
    Glide.with(context)
        .load(path)
        .apply(option.placeholder(R.mipmap.banner_defaut))
        .into(this)
}

/**
 * Rounds only the bottom-right corner.
 */
fun ImageView.showImageBottomRightCorner(context: Context, path: String, radis: Int = 8) {
    val option: RequestOptions = RequestOptions.bitmapTransform(
        RoundedCornersTransformation(
            radis, 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT
        )
    )
    Glide.with(context)
        .load(path)
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .apply(option.placeholder(R.mipmap.banner_defaut))
        .into(this)
}

/**
 * radis is truncated to whole pixels before use, so 8.9f becomes 8. A null holderImg falls back to
 * the banner placeholder.
 */
fun ImageView.showImageCorner(context: Context, path: String, radis: Float, holderImg: Int? = R.mipmap.banner_defaut) {
    try {
        val option: RequestOptions = RequestOptions.bitmapTransform(
            RoundedCornersTransformation(
                radis.toInt(), 0, RoundedCornersTransformation.CornerType.ALL
            )
        )
        Glide.with(context)
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .apply(option.placeholder(holderImg
                ?: R.mipmap.banner_defaut))
            .into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 * Loads a resource id with 4 dp rounded corners and the banner placeholder.
 */
fun ImageView.showImageCornerS(context: Context, sourceId: Int) {
    val option = RequestOptions
        .bitmapTransform(RoundedCorners(ScreenUtil.dip2px(context, 4f)))
    Glide.with(context)
        .load(sourceId)
        .apply(option.placeholder(R.mipmap.banner_defaut))
        .into(this)
}


/**
 * Writes the bitmap to the app cache directory under a millisecond-stamped name and returns the
 * absolute path. It returns null if opening or writing the file fails.
 */
fun Bitmap.saveCache(context: Context, quality: Int = 100, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG): String? {
    try {
        val file = File("${context.cacheDir}")//app缓存路径
        if (!file.exists()) {
            file.mkdirs();
        }
        // The extension follows the compression format, for example PNG gives a ".png" name; any
        // other format falls back to "jpg".
        val fileName = "dalmefen${System.currentTimeMillis()}.${
        when (format) {
            Bitmap.CompressFormat.JPEG -> "jpg"
            Bitmap.CompressFormat.WEBP -> "webp"
            Bitmap.CompressFormat.PNG -> "png"
            else -> "jpg"
        }
        }"
        val file1 = File(context.cacheDir, fileName)
        // Creates the empty file only when the cache directory exists; FileOutputStream would
        // create it anyway.
        if (file.isDirectory && file.exists()) {
            file1.createNewFile()
        }
        val stream = FileOutputStream(File(context.cacheDir, fileName))
        compress(format, quality, stream)
        stream.flush();
        stream.close()
        // The path string is built the same way as the file written above, by joining cacheDir and
        // fileName with "/".
        return "${context.cacheDir}/$fileName"

    } catch (e: FileNotFoundException) {
        e.printStackTrace();
    } catch (e: IOException) {
        e.printStackTrace();
    }
    return null
}


/**
 * Always writes JPEG at the given quality to filePic, whatever the file's extension. Returns false
 * when the parent directory is missing or the write fails.
 */
fun Bitmap.save(quality: Int, filePic: String): Boolean {
    try {
        val stream = FileOutputStream(File(filePic))
        compress(Bitmap.CompressFormat.JPEG, quality, stream)
        stream.flush();
        stream.close()
        return true
    } catch (e: FileNotFoundException) {
        e.printStackTrace();
    } catch (e: IOException) {
        e.printStackTrace();
    }
    return false
}

/**
 * Full-quality (100) JPEG into Consts.TEMPIMAGEPATH.
 */
fun Bitmap.save(): String? {
    return save(100)
}

/**
 * Saves a JPEG into Consts.TEMPIMAGEPATH, creating the directory first, and returns the new file's
 * path or null on failure.
 */
fun Bitmap.save(quality: Int): String? {
    try {
        val file = File(Consts.TEMPIMAGEPATH)
        if (!file.exists()) {
            file.mkdirs();
        }
        val fileName = "dalmefen${System.currentTimeMillis()}.jpg"
        val file1 = File(Consts.TEMPIMAGEPATH, fileName)
        if (file.isDirectory && file.exists()) {
            file1.createNewFile()
        }
        val stream = FileOutputStream(File(Consts.TEMPIMAGEPATH, fileName))
        compress(Bitmap.CompressFormat.JPEG, quality, stream)
        stream.flush();
        stream.close()
        // The name is appended to TEMPIMAGEPATH with no separator, so the returned string matches
        // the written file only if that constant ends with a path separator.
        return "${Consts.TEMPIMAGEPATH}${fileName}"
    } catch (e: FileNotFoundException) {
        e.printStackTrace();
    } catch (e: IOException) {
        e.printStackTrace();
    }
    return null
}

/**
 * Full-quality JPEG to the given path; see save(quality, filePic).
 */
fun Bitmap.save(filePic: String): Boolean {
    return save(100, filePic)
}


/**
 * Treats the string as a file path. A missing file is a no-op, and the result of delete() is
 * ignored.
 */
fun String.deleteFile() {
    val file = File(this)
    if (file.exists()) {
        file.delete()
    }
}

/**
 * Returns true for whitespace-only strings as well: "   " gives true, and so does "".
 */
fun String.isNullOrEmpty(): Boolean {
    return this.isBlank()
}
/**
 * 底部是否有虚拟按键
 */
fun Context.getVirtualBarHeight(): Int {
    // Reports 0 unless the device has neither a permanent menu key nor a hardware back key.
    // Otherwise it returns the difference between the display's real height and its app-usable
    // height.
    var vh = 0
    val hasPermanentMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey() //判断有没有虚拟导航栏
    val hasBack = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)//判断有没有物理按键
    if (!hasPermanentMenuKey && !hasBack) {//有虚拟按键
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager//获取窗口管理
        val display = windowManager.defaultDisplay//获取窗口
        val dm = DisplayMetrics()
        try {
            // getRealMetrics is called through reflection; if that call fails, the exception is
            // printed and vh stays 0.
            val c = Class.forName("android.view.Display");
            val method = c.getMethod("getRealMetrics", DisplayMetrics::class.java);//获取真实的窗口参数
            method.invoke(display, dm);
            // Example: a real height of 2340 px and a usable height of 2210 px give a bar height
            // of 130 px.
            vh = dm.heightPixels - display.height //计算虚拟按键的高度
        } catch (e: Exception) {
            e.printStackTrace()
        }
        LogUtil.i("Application", "有虚拟导航栏  $vh")
    } else
        LogUtil.i("Application", "没有虚拟导航栏")
    return vh
}

fun String.getIp():String?{
    val mPattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")
    val result = mPattern.toRegex().find(this)
    return result?.value
}

/**
 * The receiver is taken as k/s. Below 1024 it prints the raw double, so 512.0 gives "512.0 k/s".
 * Otherwise it divides by 1024 with two decimals, so 2048.0 gives "2.00m/s".
 */
fun Double.showNetSpeed():String{
    return when{
        this < 1024 ->{
            "$this k/s"
        }else->{
            DecimalFormat("#.00").format(this/1024)+"m/s"
        }
    }
}

fun EditText.filter(){
    filters = arrayOf(InputFilter { src, start, end, dst, dstart, dend ->
        return@InputFilter if (Pattern.matches("^[\u4e00-\u9fa5]+$", src.toString())) {
            ""
        } else { null}
    })
}

fun Context.getString(id:Int):String{
    return resources.getString(id)
}

/**
 * The parameters arrive as top, left, right, bottom but are passed in the platform's left, top,
 * right, bottom order. Every id must name a real drawable.
 */
fun TextView.addDrawable(context: Context,topId: Int,leftId: Int,rightId:Int,bottomId:Int){
    this.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(leftId), context.getDrawable(topId), context.getDrawable(rightId), context.getDrawable(bottomId))
}

/**
 * Sets only the top drawable at its intrinsic size and clears the other three sides.
 */
fun TextView.addDrawableTop(context: Context,topId: Int){
    this.setCompoundDrawablesWithIntrinsicBounds(null, context.getDrawable(topId), null, null)
}

/**
 * Opens the URL stream on the calling thread and blocks until the image is read. Any failure,
 * including network access on the main thread, is logged and gives null.
 */
fun loadDrawableFromNet(path:String):Drawable?{
    try {
        return Drawable.createFromStream(URL(path).openStream(), "${System.currentTimeMillis()}.jpg")
    } catch (e: Exception) {
        LogUtil.e(e.message, e)
        return null
    }
}

/**
 * Parses a JSON object whose values are themselves objects. Each key's value is re-parsed as an
 * ApiEntity and stored under that key, replacing any entry with the same key. A parse error midway
 * keeps the entries already added.
 */
fun MutableMap<String,ApiEntity>.addJson(json:String){
    try {
        val parseObject = JSON.parseObject(json)
        parseObject?.let { ob-> ob.keys.forEach{key-> val entity = JSON.parseObject(ob.getString(key), ApiEntity::class.java)
            this[key] = entity
        } }
    } catch (e: Exception) {
        LogUtil.e(e.message,e)
    }
}

/**
 * Same parsing as addJson but into the given map, which is also returned; on failure the map comes
 * back with whatever was added before the error.
 */
fun String.toMap(map: MutableMap<String,ApiEntity>):MutableMap<String,ApiEntity>{
    try {
        val parseObject = JSON.parseObject(this)
        parseObject?.let { ob-> ob.keys.forEach{key-> val entity = JSON.parseObject(ob.getString(key), ApiEntity::class.java)
            map[key] = entity
        } }
    } catch (e: Exception) {
        LogUtil.e(e.message,e)
    }
    return map
}

/**
 * Unpadded hours:minutes:seconds from milliseconds: 3723000 gives "1:2:3", and 59000 gives
 * "0:0:59".
 */
fun Long.toUseTime():String{
    return "${this/1000/3600}:${(this/1000)%3600/60}:${(this/1000)%3600%60}"
}

/**
 * Scrolls to a page with a custom duration by faking a drag. pagePxWidth defaults to the pager's
 * current width, so the pager must already be laid out.
 */
fun ViewPager2.setCurrentItem(item: Int, duration: Long,
                              interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
                              pagePxWidth: Int = width ) {
    // Distance to travel: with a width of 1080 going from page 0 to page 2, this is 2160 px; going
    // backward makes it negative.
    val pxToDrag: Int = pagePxWidth * (item - currentItem)
    val animator = ValueAnimator.ofInt(0, pxToDrag)
    var previousValue = 0
    animator.addUpdateListener { valueAnimator ->
        val currentValue = valueAnimator.animatedValue as Int
        // fakeDragBy takes an increment, not a total, so only the change since the last frame is
        // applied. The sign is flipped because dragging left moves to later pages.
        val currentPxToDrag = (currentValue - previousValue).toFloat()
        fakeDragBy(-currentPxToDrag)
        previousValue = currentValue
    }
    animator.addListener(object : Animator.AnimatorListener {
        // beginFakeDrag must run before any fakeDragBy; endFakeDrag then lets the pager settle on
        // the nearest page.
        override fun onAnimationStart(animation: Animator) { beginFakeDrag() }
        override fun onAnimationEnd(animation: Animator) { endFakeDrag() }
        override fun onAnimationCancel(animation: Animator) { }
        override fun onAnimationRepeat(animation: Animator) { }
    })
    animator.interpolator = interpolator
    animator.duration = duration
    animator.start()
}

/**
 * This wrapper and String.startWebActivity share the static signature (String, Context), hence the
 * JvmName.
 */
@JvmName("startWebActivityOf") fun startWebActivity(url: String, context: Context) = url.startWebActivity(context)

/**
 * Opens WebActivity with action "url" and this string as "weburl", using the task open animations.
 */
fun String.startWebActivity(context: Context){
    context.startActivity(
        AnkoInternals.createIntent(
            context, WebActivity::class.java, arrayOf( "action" to "url", "weburl" to this)
        ), ActivityOptionsCompat.makeCustomAnimation(
            context, R.anim.task_open_enter, R.anim.task_open_exit
        ).toBundle()
    )
}

/**
 * Rounds half-up to 2 decimals, so 3.14159 gives 3.14. BigDecimal(Double) uses the exact binary
 * value, so a value written as a decimal tie can round down.
 */
fun Double.format(format:String ="#.##"):Double{
     return  BigDecimal(this).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
}

/**
 * Reads an asset file as text with its line breaks removed: a file "a\nb" gives "ab". A missing
 * file or read error gives "".
 */
fun Context.getFromAssets(fileName: String):String{
    return try {
        val inputReader = InputStreamReader(resources.assets.open(fileName))
        val bufReader = BufferedReader(inputReader)
        var thisString = ""
        while (true){
           val line = bufReader.readLine()
            // readLine returns null at end of file; the elvis then breaks out of the endless loop.
            line?.let { thisString +=line }?:break
        }
        thisString
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * Converts radians to whole degrees in 0..360: π/2 gives 90, and -π/2 rounds to -90, which becomes
 * 270.
 */
fun Double.radian2Angle():Double{
    var angle = Math.round(this/Math.PI*180).toDouble()
    return if (angle >=0)angle else 360+angle
}

/**
 * Unwraps nested ContextWrappers until it reaches an Activity. Application contexts and null both
 * give null.
 */
fun scanForActivity(context: Context?): Activity? {
    if (context == null) {
        return null
    } else if (context is Activity) {
        return context
    } else if (context is ContextWrapper) {
        return scanForActivity(context.baseContext)
    }
    return null
}

/**
 * The receiver is a class name relative to the app's package, such as "activity.web.WebActivity".
 * A wrong name makes Class.forName throw ClassNotFoundException to the caller.
 */
fun String.startActivity(context: Context){
    val intent = Intent()
    intent.setClass(context, Class.forName("com.dalmefen.cloudpc.$this"))
    context.startActivity(intent)
}

/**
 * Only acts on a GONE view: it starts one width off to the left and fully transparent, then slides
 * in and fades in over 200 ms.
 */
fun View.showFromLeft() {
    if (this.visibility == View.GONE) {
        this.visibility = View.VISIBLE
        this.alpha = 0f
        this.translationX = -this.width.toFloat()
        // setListener(null) removes a listener left by hideFromLeft. The animator reuses
        // listeners, so the old one would otherwise set the view GONE when this animation ends.
        this.animate().translationX(0f).alpha(1f)
                .setListener(null)
                .setDuration(200)
                .start()
    }
}

/**
 * Only acts on a VISIBLE view: it slides left by its width while fading out, then sets it GONE and
 * runs the callback. Translation and alpha stay at their end values until showFromLeft resets
 * them.
 */
fun View.hideFromLeft(callBack: () -> Unit) {
    if (this.visibility == View.VISIBLE) {
        (this.animate().translationX(-this.width.toFloat()).alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        this@hideFromLeft.visibility = View.GONE
                        callBack.invoke()
                    }
                })
                .setDuration(200)
                .start())
    }
}
/**
 * Same slide-out as above without a callback.
 */
fun View.hideFromLeft() {
    if (this.visibility == View.VISIBLE) {
        (this.animate().translationX(-this.width.toFloat()).alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        this@hideFromLeft.visibility = View.GONE
                    }
                })
                .setDuration(200)
                .start())
    }
}

/**
 * Fades a visible view to alpha 0, then sets it GONE and calls back. Alpha remains 0, so a caller
 * that only sets VISIBLE again will still not see the view.
 */
fun View.fadeout(duration: Long = 500L, callBack: () -> Unit) {
    if (this.visibility == View.VISIBLE) {
        (this.animate().alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        this@fadeout.visibility = View.GONE
                        callBack.invoke()
                    }
                })
                .setDuration(duration)
                .start())
    }
}
/**
 * Cold flow: each collector gets one tick after initialDelay, then one every period until it
 * cancels. The wait starts after the collector has handled each tick, so slow handling stretches
 * the interval.
 */
fun  tickerFlow(period: Long,initialDelay: Long = 0L):Flow<Unit> = flow {
    delay(initialDelay)
    emit(Unit)
    while (true){
        delay(period)
        emit(Unit)
    }
}
/**
 * Clears the WebView cache (including disk files, because of true), its back-forward history and
 * its form data, then sets fixed settings. Call it before loading a page.
 */
fun DWebView.commonSetting(){
    clearCache(true)
    clearHistory()
    clearFormData()
    val ws = this.settings
    ws.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
    //不使用缓存
    ws.cacheMode =WebSettings.LOAD_NO_CACHE
    ws.javaScriptCanOpenWindowsAutomatically = true
    ws.useWideViewPort = true
    ws.loadWithOverviewMode = true
    //不允许缩放
    ws.setSupportZoom(false)
    ws.builtInZoomControls = false
    //自动加载图片
    ws.loadsImagesAutomatically = true
    ws.blockNetworkImage = false
    //设置编码格式
    ws.defaultTextEncodingName = "utf-8"
    ws.savePassword = false
    ws.domStorageEnabled =true//设置本地存储
    ws.textZoom = 100//调整字体大小
    ws.allowFileAccess = true//允许访问文件
    ws.javaScriptEnabled  = true//支持js

}
/**
 * UTF-8 bytes to Base64 with the DEFAULT flag, which breaks lines every 76 characters and ends
 * with a newline.
 */
fun String.base64():String{
    val base = this.toByteArray(Charsets.UTF_8)
    return Base64.encodeToString(base, Base64.DEFAULT)
}
/**
 * Reverses base64(); the DEFAULT flag tolerates the line breaks, and bad input makes decode throw
 * IllegalArgumentException.
 */
fun String.decodeBase64():String{
    val base = String(Base64.decode(this, Base64.DEFAULT), Charsets.UTF_8);
    return base
}

/**
 * setCompoundDrawables draws nothing unless bounds are set, so bounds are fixed at the drawable's
 * minimum size. A null drawable clears the start slot.
 */
fun TextView.drawalbeStart(imageRes: Int) {
    val drawable = this.context.getDrawable(imageRes)
    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    setCompoundDrawables(drawable, null, null, null)
}

/**
 * Turns a past timestamp into a relative label. Over 7 days it shows a date, with the year only
 * when the time is at least a year back. Otherwise it shows whole days, hours, minutes or seconds,
 * e.g. 90 minutes ago gives "1小时前".
 */
fun Long.showTimeformat():String{
    val currentTimeMillis = System.currentTimeMillis()-this
    return when{
        currentTimeMillis > 604800000L->{
            val instance = Calendar.getInstance()
            instance.add(Calendar.YEAR,-1)
            // Compares against the same moment one year ago, so a date 13 months old includes its
            // year.
            if(instance.time.time>=this){
                SimpleDateFormat("yyyy年MM月dd日").format(Date(this))
            }else{
                SimpleDateFormat("MM月dd日").format(Date(this))
            }
        }
        currentTimeMillis > 24 * 60 * 60 * 1000L ->{
            "${currentTimeMillis/(24 * 60 * 60 * 1000)}天前"
        }
        currentTimeMillis > 60 * 60 * 1000L ->{
            "${currentTimeMillis/(60 * 60 * 1000)}小时前"
        }
        currentTimeMillis > 60 * 1000L ->{
            "${currentTimeMillis/(60 * 1000)}分钟前"
        }else->{
            "${currentTimeMillis/(1000)}秒前"
        }
    }
}

/**
 * Returns every start index of subStr, overlapping matches included: in "abab" it finds [0, 2],
 * and "aa" in "aaa" gives [0, 1].
 */
fun String.indexsOf(subStr:String):List<Int>{
    val mutableListOf = mutableListOf<Int>()
    if(this.contains(subStr)){
        var index = this.indexOf(subStr)
        mutableListOf.add(index)
        // Each search restarts one position after the last hit, which is what lets overlapping
        // matches be found.
        while (this.substring(index + 1).contains(subStr)){
            index = this.indexOf(subStr,index + 1)
            mutableListOf.add(index)
        }
    }
    return mutableListOf
}
/**
 * Installs a scroll listener only for LinearLayoutManager (including subclasses). It fires on
 * every scroll callback while the condition holds, so loadMoreAction can run many times and needs
 * its own guard.
 */
fun RecyclerView.autoLoadMore(loadMoreAction:()->Unit){
    val lm = this.layoutManager
    if(lm!=null&& lm is LinearLayoutManager){
        this.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val itemCount = lm.itemCount
                val findLastVisibleItemPosition = lm.findLastVisibleItemPosition()
                val childAt = lm.getChildAt(lm.childCount - 1)
                childAt?.let {view->
                    if(view.top < recyclerView.bottom){
                        // Triggers within the last 10 items: with 30 items, a last visible
                        // position of 20 or more calls the action.
                        if(findLastVisibleItemPosition>= itemCount-10){
                            // Posting defers the action until after the scroll callback, outside
                            // the RecyclerView's layout and scroll pass.
                            recyclerView.post {
                                loadMoreAction()
                            }
                        }
                    }
                }
            }
        })
    }
}

/**
 * Shows the dialog first, then changes its window for full screen.
 */
fun Dialog.showFullScreen(){
    this.show()
    window?.let {
        // On API 28+ the window may draw into the short-edge display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = it.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // 设置全屏沉浸模式
        it.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        // Immersive sticky: both system bars are hidden and the layout extends under them; a swipe
        // shows them briefly before they hide again.
        it.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}

/**
 * Renders the drawable into a bitmap of its intrinsic size and returns Base64 PNG text. Drawables
 * without an intrinsic size, such as those reporting -1, make createBitmap throw, which gives
 * null.
 */
fun Drawable.toBase64String():String?{
   return try {
        val bitmap = Bitmap.createBitmap(
                this.intrinsicWidth,
                this.intrinsicHeight,
                if (this.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        );
        val canvas = Canvas(bitmap);
        // setBounds changes the caller's drawable, which keeps these bounds after this call.
        this.setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight);
        this.draw(canvas);
       // The initial buffer size assumes 4 bytes per pixel; the stream grows if PNG output is
       // larger.
       val byteArrayOutputStream = ByteArrayOutputStream(bitmap.width * bitmap.height * 4)
       bitmap?.compress(Bitmap.CompressFormat.PNG,100,byteArrayOutputStream)
       Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)

    } catch (e: Exception) {
        LogUtil.e(TAG,e.message,e)
        null
    }
}
/**
 * API 26+ uses a one-shot VibrationEffect at default amplitude; older releases use the millisecond
 * vibrate call.
 */
fun Vibrator.xVibrate(time: Long){
    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
        this.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE))
    }else {
        this.vibrate(time)
    }
}

/**
 * Distinct JVM name so the wrapper does not clash with SmartRefreshLayout.setDragAttr, which
 * compiles to the same static signature.
 */
@JvmName("setDragAttrOf") fun setDragAttr(layout: SmartRefreshLayout) = layout.setDragAttr()

/**
 * Header is 30 dp. Pulling to 2× (60 dp) triggers refresh, drag follows the finger 1:1, and the
 * header stretches to at most 4× (120 dp).
 */
fun SmartRefreshLayout.setDragAttr(){
    //设置 Header 拉伸的最大高度，为 Header 最小高度的比率
    //设置 Header 触发刷新时高度的比率
    this.setHeaderHeight(30f)
        .setHeaderTriggerRate(2f)
        .setDragRate(1f)
        .setHeaderMaxDragRate(4f)
}

/**
 * Opens an ad according to its type code and returns whether the click was handled here. "1" and
 * "6" return false, "4" does nothing and returns true, and unknown codes return false.
 */
fun Context.handlerAdClick(type: String?, xrAdEntity: XrAdEntity?):Boolean{
    LogUtil.d("handlerAdClick","handlerAdClick:$type")
    when(type){
        "1"->{
            return false
        }
        "2"->{
            // The device id is added as a query parameter, so ouradverjumpurl is expected to
            // already contain a query string.
            val ouradverjumpurl = xrAdEntity?.ouradverjumpurl
            startActivity(
                AnkoInternals.createIntent(
                    this, WebActivity::class.java, arrayOf<Pair<String, Any?>>(
                        "action" to "url",
                        "weburl" to "$ouradverjumpurl&deviceId=${AppUtil.getDeviceIdForGeneral(applicationContext)}"
                    )
                ), ActivityOptionsCompat.makeCustomAnimation(
                    this, R.anim.task_open_enter, R.anim.task_open_exit
                ).toBundle()
            )
            return true
        }
        "3"->{
            // Needs both an entity and a jump URL; otherwise the click is not handled. It opens
            // WebActivity marked as coming from an ad, with the entity id.
            val url = xrAdEntity?:return false
            val ouradverjumpurl = url.ouradverjumpurl?:return false
            startActivity(
                AnkoInternals.createIntent(
                    this, WebActivity::class.java, arrayOf<Pair<String, Any?>>(
                        "action" to "url",
                        "weburl" to ouradverjumpurl,
                        "fromad" to "1",
                        "adwebid" to "${url.id}"
                    )
                ), ActivityOptionsCompat.makeCustomAnimation(
                    this, R.anim.task_open_enter, R.anim.task_open_exit
                ).toBundle()
            )
        }
        "4"->{
        }
        "5"->{
            // Only hwh5 "1" opens a page, with fromad "0"; "2" is treated as handled without
            // action, and anything else returns false.
            when(xrAdEntity?.hwh5){
                "1"->{
                    val url = xrAdEntity?.url
                    val id = xrAdEntity?.id
                    startActivity(
                            AnkoInternals.createIntent(
                                    this, WebActivity::class.java, arrayOf<Pair<String, Any?>>(
                                    "action" to "url",
                                    "weburl" to url,
                                    "fromad" to "0",
                                    "adwebid" to "$id"
                            )
                            ), ActivityOptionsCompat.makeCustomAnimation(
                                    this, R.anim.task_open_enter, R.anim.task_open_exit
                            ).toBundle()
                    )
                }
                "2"->{
                }
                else->return false
            }
        }
        "6"->{
            return false
        }

        "7"->{
            //打开App
            val entity = xrAdEntity?:return false
            // Tries the openappurl deep link. If starting it throws, it tries openapperrorurl in a
            // viewer instead. The result is true if either starts and false if both fail or no
            // fallback URL exists.
            var result:Boolean?=true
            try {
                //打开app
                val uri: Uri = Uri.parse(entity.openappurl)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                startActivity(intent)
            } catch (e: Exception) {
                result = entity.openapperrorurl?.let {
                    try {
                        this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                        true
                    } catch (e: Exception) {
                        LogUtil.e(TAG,e.message,e)
                        false
                    }
                }

            }
            // result is null only when the deep link failed and openapperrorurl was null.
            if(result!=null)return result
            return false

        }
        "8"->{
            //打开App
            val entity = xrAdEntity?:return false
            // Same deep-link-then-fallback logic as type "7".
            var result:Boolean? = true
            try {
                //打开app
                val uri: Uri = Uri.parse(entity.openappurl)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                startActivity(intent)
            } catch (e: Exception) {
                result = entity.openapperrorurl?.let {
                    try {
                        this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                        true
                    } catch (e: Exception) {
                        LogUtil.e(TAG,e.message,e)
                        false
                    }
                }

            }
            if(result!=null)return result
            return false
        }
        else->return false
    }
    // Reached by the branches that open something or deliberately do nothing ("3", "4", "5" with
    // "1" or "2").
    return true
}
/**
 * JvmName keeps this wrapper apart from the extension, whose static form has the same parameters.
 */
@JvmName("handlerAdStartClickOf") fun handlerAdStartClick(context: Context, type: String?, url: String?, errorUrl: String?, gameId: String?) = context.handlerAdStartClick(type, url, errorUrl, gameId)
/**
 * Handles a start ad's type. "1" opens url as a deep link with errorUrl as fallback, "2" opens url
 * in WebActivity, and "3" hands url to an external viewer. A null url or an unknown type returns
 * false.
 */
fun Context.handlerAdStartClick(type: String?, url: String?, errorUrl: String?,gameId: String?):Boolean{
    when(type){
        "1"->{
            //打开app
            url ?: return false
            // true when the deep link starts; otherwise the fallback's outcome, or null when
            // errorUrl is null.
            val  boolean = try {
                val uri: Uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                startActivity(intent)
                true
            } catch (e: Exception) {
                errorUrl?.let {
                    var boolean = true
                    try {
                        this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                    } catch (e: Exception) {
                        LogUtil.e(TAG,e.message,e)
                        boolean= false
                    }
                    boolean
                }

            }
            if(boolean != null) return boolean
           return false

        }
        "2"->{
            //跳转URL
           return if(url!=null){
                startActivity(
                    AnkoInternals.createIntent(
                        this,
                        WebActivity::class.java,
                        arrayOf<Pair<String, Any?>>("action" to "url", "weburl" to url)
                    ),
                    ActivityOptionsCompat.makeCustomAnimation(
                        this,
                        R.anim.task_open_enter,
                        R.anim.task_open_exit
                    ).toBundle()
                )
                true
            }else false
        }
        "3"->{
            //跳转URL
            return try {
                // Parses and starts the url with ACTION_VIEW; if no app can handle it, the
                // exception is logged and false returned.
                if(url!=null) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    true
                }else false
            } catch (e: Exception) {
                LogUtil.e(TAG,e.message,e)
                false
            }
        }
        else ->return false
    }
}

fun Context.openAppStore() {
    try {
        val uri: Uri = Uri.parse("market://details?id=" + this.packageName)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 必须包含字符和数字
 */
fun isStringValid(inputString: String): Boolean {
    // Two lookaheads need at least one ASCII letter and one digit anywhere. Other characters are
    // allowed: "abc1!" passes, "abc" fails.
    val regex = "^(?=.*[a-zA-Z])(?=.*[0-9]).+\$"
    return inputString.matches(regex.toRegex())
}

/**
 * Maps the system language to a locale tag: "zh" gives zh_CN, "es" gives es_ES, and every other
 * language gives en_US.
 */
fun Context.localeLanguage():String{
    return when(resources.configuration.locale.language){
        "zh"->"zh_CN"
        "es"->"es_ES"
        else->"en_US"
    }
}

/**
 * The wrapper and Context.getFormatString have the same static signature, hence the separate Java
 * name.
 */
@JvmName("getFormatStringOf") fun getFormatString(context: Context, resId: Int, vararg args: Any?) = context.getFormatString(resId, *args)

/**
 * Fills the resource's format placeholders with args using the default locale, e.g. "%d items"
 * with 3 gives "3 items".
 */
fun Context.getFormatString(resId: Int, vararg args: Any?) : String{
    return String.format(this.getString(resId), *args)
}

fun EditText.showPassword(show: Boolean) {
    if (show) {
        this.transformationMethod = HideReturnsTransformationMethod.getInstance()
    } else {
        this.transformationMethod = PasswordTransformationMethod.getInstance()
    }
    // Puts the cursor at the end of the text after switching the transformation; null text counts
    // as length 0.
    setSelection(text?.length ?: 0)
}

/**
 * True only when the active network reports CONNECTED. No active network gives false, and an
 * exception during the lookup gives true.
 */
fun Context.isNetEnable():Boolean{
    return try {
        val cm = this.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        info?.state == NetworkInfo.State.CONNECTED
    } catch (e: Exception) {
        true
    }
}

/**
 *复制文本
 */
fun Context.copyToClipboard(content:String){
    // Puts content on the clipboard as plain text labelled "copyto", then confirms it with a
    // CusToast.
    val mClipboardManager: ClipboardManager = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val mClip = ClipData.newPlainText("copyto", content)
    mClipboardManager.setPrimaryClip(mClip)
    CusToast.show(this,"已复制到剪贴板")
}
