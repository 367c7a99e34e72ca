/*
 * Screen that applies a ticket to one of the user's disks. onCreate reads the ticket number from
 * the intent, builds the empty view, the list adapter and the pull-to-refresh layout, asks the
 * presenter for data, and then wires the confirm button. The presenter answers through showData,
 * showError or showsuccess. showData stores the ticket info, and tapping a row stores the chosen
 * disk and enables confirm. Confirm then redeems a time ticket through the presenter, or opens a
 * web page built from the disk's company id and the ticket number.
 */
package com.dalmefen.cloudpc.activity.buydisk

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.buycomputer.BuyComputerData
import com.dalmefen.cloudpc.activity.buycomputer.TicketInfoBean
import com.dalmefen.cloudpc.activity.buycomputer.UserDiskListBean
import com.dalmefen.cloudpc.activity.buycomputer.UserServiceListBean
import com.dalmefen.cloudpc.activity.main.MainActivity
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.indexsOf
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.view.ComListEmtpyView
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader
import kotlinx.android.synthetic.main.activity_buydisk.*
import org.jetbrains.anko.startActivity
import java.util.ArrayList

class BuyDiskActivity : BaseActivity<BuyDiskContract.BuyDiskView, BuyDiskContract.BuyDiskPresenter>(), BuyDiskContract.BuyDiskView {

    /**
     * Set by showData from the latest response and read by the confirm handler to pick an action;
     * while it is null, confirm matches no branch and does nothing.
     */
    var mTicketInfoBean: TicketInfoBean? = null
    /**
     * Set only by diskSelect when a row is tapped; confirm reads its diskid or companyid.
     */
    var mUserDiskListBean: UserDiskListBean? = null
    /**
     * Added over the root in initView; showData and showError show it in place of the list and
     * confirm bar.
     */
    var emptyview: ComListEmtpyView? = null

    override var presenter: BuyDiskContract.BuyDiskPresenter = BuyDiskPresenterImpl()

    override var showTopBar = true

    override fun getTopTitle(): String {
        return getString(R.string.usecard)
    }

    lateinit var mUpdateDiskAdapter: UpdateDiskAdapter

    /**
     * Stays "" when the intent has no "ticketNumber" extra.
     */
    private var mTicketNumber: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buydisk)
        getIntentData()
        initView()
        initData()
        onclick()
    }

    /**
     * Ticket type "3" is checked first and wins over useType: it calls useTimeTicket with the
     * ticket id, the chosen disk id and resource type "2", then returns. Otherwise useType "2"
     * opens the upgrade page, "3" opens the renew page, and "1" or any other value does nothing.
     */
    private fun onclick() {
        buydisk_confirm.onClick {
            if (mTicketInfoBean?.ticketType == "3") {//时长券
                presenter.useTimeTicket(
                    mTicketInfoBean?.id ?: "",
                    mUserDiskListBean?.diskid ?: "",
                    "2"
                )
                return@onClick
            }
            when (mTicketInfoBean?.useType ?: "") {
                "1"
                -> {
                }

                "2"//网页直接打开升级页面
                -> {
                    // The company id is appended straight after the configured base, followed by
                    // "&couponId=" and the ticket number, so the base has to end where the company
                    // id value belongs.
                    startWebActivity(PubParam.officeUrl?.diskupgrade + mUserDiskListBean?.companyid + "&couponId=" + mTicketInfoBean?.ticketNumber, this)
                }

                "3"//网页直接打开续费页面
                -> {
                    startWebActivity(PubParam.officeUrl?.diskrenew + mUserDiskListBean?.companyid + "&couponId=" + mTicketInfoBean?.ticketNumber, this)
                }

            }
        }
    }

    /**
     * Called from onCreate and from every pull-to-refresh; the result comes back through showData
     * or showError.
     */
    private fun initData() {
        presenter.getListByTicket(mTicketNumber ?: "")
    }

    private fun getIntentData() {
        if (intent.hasExtra("ticketNumber")) {
            mTicketNumber = intent.getStringExtra("ticketNumber")
        }
    }

    private fun initView() {
        // The trailing lambda finds the empty view's button and makes it open MainActivity with
        // tabIndex 0.
        emptyview = ComListEmtpyView(this@BuyDiskActivity, "暂无正在使用的云硬盘", emptyImage = R.mipmap.empty_computerdisk) {
            emptyview?.findViewById<Button>(R.id.empty_com_but)?.onClick {
                startActivity<MainActivity>("tabIndex" to 0)
            }
        }
        val ll = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        emptyview?.layoutParams = ll
        buydisk_root.addView(emptyview)
        // Only diskSelect acts. It keeps the chosen disk, puts its name into the "chose" string,
        // and enables confirm with the blue background.
        mUpdateDiskAdapter = UpdateDiskAdapter(ArrayList(), object : UpdateListener {
            override fun computerSelect(item: UserServiceListBean?) {
            }

            override fun diskSelect(item: UserDiskListBean?) {
                mUserDiskListBean = item
                buydisk_computername.text = resources.getString(R.string.chose).format(item?.diskname)
                buydisk_confirm.isEnabled = true
                buydisk_confirm.background = AppCompatResources.getDrawable(this@BuyDiskActivity, R.color.blue_225CF6)
            }

        })
        buydisk_rl.layoutManager = LinearLayoutManager(buydisk_rl.context)
        buydisk_rl.adapter = mUpdateDiskAdapter
        val refreshHeader = MyRefreshHeader(buydisk_smartrefresh.context)
        refreshHeader.setPrimaryColors(ContextCompat.getColor(this@BuyDiskActivity, R.color.white))
        refreshHeader.setLoaingColor(R.color.blue_225CF6)
        buydisk_smartrefresh.setRefreshHeader(refreshHeader)
        buydisk_smartrefresh.setRefreshFooter(ClassicsFooter(buydisk_smartrefresh.context))
        buydisk_smartrefresh.setDragAttr()
        // Pull-to-refresh requests the list again and finishes the refresh.
        buydisk_smartrefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                initData()
                // The refresh is finished as soon as the request is sent, so the header closes
                // without waiting for showData.
                buydisk_smartrefresh.finishRefresh()
            }
        })
        // With a 30 dp header and a trigger rate of 2.0, a pull of about 60 dp triggers a refresh;
        // a max drag rate of 4.0 lets the pull reach about 120 dp.
        buydisk_smartrefresh?.setHeaderHeight(30f);
        // 显示下拉高度/Header标准高度（显示下拉高度>=标准高度 触发）
        buydisk_smartrefresh?.setHeaderTriggerRate(2.0f);
        buydisk_smartrefresh?.setDragRate(1.0f);
        buydisk_smartrefresh?.setHeaderMaxDragRate(4.0f)
        // 是否跟随内容 false不跟随
        buydisk_smartrefresh?.setEnableFooterTranslationContent(false);
    }

    /**
     * Fills the ticket header and then the disk list. For example, if content is "Get 10 GB free"
     * and redContent is "10 GB", the first match is at 4, so characters 4 to 9 are coloured. Only
     * the first occurrence gets the span.
     */
    override fun showData(buyComputerData: BuyComputerData) {
        mTicketInfoBean = buyComputerData.ticketInfo
        buydisk_usecard_title?.text = buyComputerData.ticketInfo?.remark
        buydisk_usecard_data?.text = getString(R.string.endtime).format(buyComputerData.ticketInfo?.endTime)
        // A null content yields an empty SpannableString and no span is set.
        var s = SpannableString(buyComputerData?.ticketInfo?.content ?: "")
        val colorSpan = ForegroundColorSpan(Color.parseColor("#E82F00"))
        val index = buyComputerData.ticketInfo?.content?.indexsOf(buyComputerData.ticketInfo?.redContent ?: "")
        // If redContent is not found, index is empty or null and no span is set.
        if (!index.isNullOrEmpty()) s.setSpan(
            colorSpan,
            index[0],
            (buyComputerData.ticketInfo?.redContent?.length ?: 0) + index[0],
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        buydisk_usecard_content?.text = s
        // The "2" and "3" branches differ only in the list title. An empty list shows the empty
        // view. A null userDiskList takes the else path and shows the list and confirm bar. Any
        // other useType leaves the list and visibility as they were.
        if (buyComputerData?.ticketInfo?.useType == "2") {
            if (buyComputerData.userDiskList?.isEmpty() == true) {
                emptyview?.visibility = View.VISIBLE
                buydisk_smartrefresh?.visibility = View.GONE
                buydisk_confirmrl?.visibility = View.GONE
            } else {
                emptyview?.visibility = View.GONE
                buydisk_smartrefresh?.visibility = View.VISIBLE
                buydisk_confirmrl?.visibility = View.VISIBLE
            }
            buydisk_usecardlist_title?.text = "请选择要升级的云电脑"
            mUpdateDiskAdapter.setNewData(buyComputerData.userDiskList)
        } else if (buyComputerData?.ticketInfo?.useType == "3") {
            if (buyComputerData.userDiskList?.isEmpty() == true) {
                emptyview?.visibility = View.VISIBLE
                buydisk_smartrefresh?.visibility = View.GONE
                buydisk_confirmrl?.visibility = View.GONE
            } else {
                emptyview?.visibility = View.GONE
                buydisk_smartrefresh?.visibility = View.VISIBLE
                buydisk_confirmrl?.visibility = View.VISIBLE
            }
            buydisk_usecardlist_title?.text = resources.getString(R.string.chose_updatecomputer).format()
            mUpdateDiskAdapter.setNewData(buyComputerData.userDiskList)
        }
    }

    /**
     * Hides the list and confirm bar behind the empty view, so a failed load looks like an empty
     * result.
     */
    override fun showError() {
        emptyview?.visibility = View.VISIBLE
        buydisk_smartrefresh?.visibility = View.GONE
        buydisk_confirmrl?.visibility = View.GONE
    }

    /**
     * Shows the toast, then closes the screen.
     */
    override fun showsuccess() {
        showToast("使用成功")
        finish()
    }
}
