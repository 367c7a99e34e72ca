/*
 * Shows one order's details: the order number comes from the launching intent, the presenter loads
 * the order, and showData fills the screen from the returned OrderInfoBean. The order's status
 * picks which detail section, price rows and bottom bar are visible. For status "1" a countdown
 * rewrites the status title on each tick and reloads the order when it ends. The timer field holds
 * that countdown so that cancelling and onDestroy can stop it. Buttons open continued payment in a
 * web page, or show delete and cancel confirmation dialogs.
 */
package com.dalmefen.cloudpc.activity.orderdetail

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.showComSimpleDialog
import com.dalmefen.cloudpc.utils.showImage
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.utils.toFormatTime
import java.util.concurrent.atomic.AtomicReference
import kotlinx.android.synthetic.main.activity_orderdetail.*
import org.jetbrains.anko.textColor

/**
 * Acts as its own view for the presenter, which receives callbacks through showData,
 * removeCancleSuccess and removeSuccess.
 */
class OrderDetailActivity : BaseActivity<OrderDetailContract.OrderDetailView, OrderDetailContract.OrderDetailPresenter>(), OrderDetailContract.OrderDetailView {
    /**
     * Stays empty when the intent has no "orderNumber" extra, and can become null if that extra
     * holds null, so every request falls back to "" through the elvis operator.
     */
    var orderNumber: String? = ""
    var timer: CountDownTimer? = null

    public override var presenter: OrderDetailContract.OrderDetailPresenter = OrderDetailPresenterImpl()
    override fun getTopTitle(): String = getString(R.string.orderdetail)
    override fun getTopMenuText(): String = getString(R.string.delete_order)
    override var showTopBar: Boolean = true

    /**
     * Holds the most recently shown order, replaced on every showData call.
     */
    var mOrderInfoBean: OrderInfoBean? = null

    /**
     * The intent must be read before initData, because initData sends orderNumber to the
     * presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orderdetail)
        getIntentData()
        initData()
        onViewClick()

    }

    var mMoney: String? = ""
    private fun onViewClick() {
        order_gopay.onClick {
            // The payment page address is the continuepayment base from PubParam.officeUrl with
            // the order number appended to its end.
            startWebActivity("${PubParam.officeUrl?.continuepayment}$orderNumber", this@OrderDetailActivity)
        }

        order_finshdelete.onClick {
            // The last two arguments are the dialog's handler closures; only the second of them
            // receives this activity.
            showComSimpleDialog(this@OrderDetailActivity, getString(R.string.delete_order), getString(R.string.deleteorder_content),
                    getString(R.string.sure), getString(R.string.cancel), 0, OrderDetailActivityOnViewClickClosure2x1,
                    OrderDetailActivityOnViewClickClosure2x2(this@OrderDetailActivity))
        }

        order_cancle.onClick {
            showComSimpleDialog(this@OrderDetailActivity, getString(R.string.cancle_order), getString(R.string.cancleorder_content),
                    getString(R.string.sure_order), getString(R.string.cancelorder), 0,
                    OrderDetailActivityOnViewClickClosure3x1(this@OrderDetailActivity), OrderDetailActivityOnViewClickClosure3x2)
        }
    }

    private fun initData() {
        // Loads the order; the screen stays unfilled until showData runs.
        presenter.orderInfo(orderNumber ?: "")
    }

    private fun getIntentData() {
        if (intent.hasExtra("orderNumber")) {
            orderNumber = intent.getStringExtra("orderNumber")
        }
    }

    override fun showData(orderInfoBean: OrderInfoBean) {
        // Keeps payCost in mMoney as well as in the pay-money text.
        mMoney = orderInfoBean.payCost
        mOrderInfoBean = orderInfoBean
        orderdetail_status_title?.text = orderInfoBean.statusDesc
        item_orderdetail_title?.text = orderInfoBean.orderTypeDesc
        orderdetail_bg?.showImage(this@OrderDetailActivity, orderInfoBean.img)
        item_order_des?.text = orderInfoBean.orderDesc
        item_orderdetail_pay?.text = String.format(getString(R.string.symbol), orderInfoBean.cost)
        item_orderdetail_data?.text = orderInfoBean.timeDesc?.timeDesc

        order_price_tv?.text = String.format(getString(R.string.symbol), orderInfoBean.originalCostString)
        // Puts a minus sign in front of the formatted discount, so a discountCost of 5 shows as
        // "-" followed by the symbol-formatted 5.
        order__preferentiaprice_tv?.text = "-" + String.format(getString(R.string.symbol), orderInfoBean.discountCost)
        order_payprice_tv?.text = String.format(getString(R.string.symbol), orderInfoBean.payCost)
        order_pay_money?.text = String.format(getString(R.string.symbol), orderInfoBean.payCost)
        // Any status other than "0", "1" or "2" fills only the shared text above and changes no
        // visibility.
        when (orderInfoBean.status) {
            "0" -> {
                // Status "0" shows the pay-detail section, card line and pay-money rows and hides
                // the bottom bar; the bottom buttons are not touched.
                viewStateVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE)
                showViewContent1(orderInfoBean)
            }
            "1" -> {
                orderdetail_status_title?.textColor = resources.getColor(R.color.red_E82F00)
                orderInfoBean.remainTime?.let {
                    // Restarts the load when the countdown finishes; each tick formats the
                    // remaining time into the "uncompleted" title.
                    countDownTimer(it.toLong(), {
                        presenter.orderInfo(orderNumber ?: "")
                    }) {
                        orderdetail_status_title?.text = String.format(getString(R.string.uncompleted), it.toFormatTime())
                    }
                }
                viewStateVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE)
                showViewContent1(orderInfoBean)
                orderBottomViewStatus(View.VISIBLE, View.GONE, View.GONE)
            }
            "2" -> {
                // For status "2", order types "3" and "4" use the update-detail section; for
                // example, type "4" fills the update fields, shows only that section and the
                // bottom bar, and in the bottom bar hides the pay row and shows the finished-buy
                // row.
                when (orderInfoBean.orderType) {
                    "3", "4" -> {
                        showViewContent3(orderInfoBean)
                        viewStateVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE)
                        orderBottomViewStatus(View.GONE, View.GONE, View.VISIBLE)
                    }
                    else -> {
                        showViewContent2(orderInfoBean)
                        viewStateVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE)
                        orderBottomViewStatus(View.GONE, View.GONE, View.VISIBLE)
                    }
                }

            }
        }
    }

    /**
     * Fills the update-detail fields, which have no expiry line.
     */
    private fun showViewContent3(orderInfoBean: OrderInfoBean) {
        order_detailid_updatecontent?.text = orderInfoBean.ordernumber
        order_detailtime_updatecontent?.text = orderInfoBean.createtime
        order_detailpay_updatecontent?.text = orderInfoBean.paymenttime

        order_detailprove_updatecontent?.text = orderInfoBean.orderDesc
    }

    private fun showViewContent2(orderInfoBean: OrderInfoBean) {
        order_detailid_content?.text = orderInfoBean.ordernumber
        order_detailtime_content?.text = orderInfoBean.createtime
        order_detailpay_content?.text = orderInfoBean.paymenttime
        order_detailprove_content?.text = orderInfoBean.orderDesc
        // Only this section shows the expiry time, formatted through the totime string.
        order_detaildata_content?.text = String.format(getString(R.string.totime), orderInfoBean.expiryTime)
    }

    /**
     * Fills the pay-detail fields, which have no payment time because this section is used for
     * statuses "0" and "1".
     */
    private fun showViewContent1(orderInfoBean: OrderInfoBean) {
        order_detailid_paycontent?.text = orderInfoBean.ordernumber
        order_detailtime_paycontent?.text = orderInfoBean.createtime
        order_detailprove_paycontent?.text = orderInfoBean.orderDesc
    }

    /**
     *  orderpayrl$finshordercommentrl$finshbuyrl
     */
    private fun orderBottomViewStatus(orderpayrl: Int, finshordercommentrl: Int, orderfinshbuyrl: Int) {
        // Only these two rows change; the middle argument is not applied to any view.
        order_pay_rl?.visibility = orderpayrl
        order_finshbuy_rl?.visibility = orderfinshbuyrl
    }

    /**
     * Arguments map in order to the detail, pay-detail and update-detail sections, the card line,
     * the pay-money title, the pay-money value and the bottom bar.
     */
    private fun viewStateVisibility(orderdetaildetail: Int, orderdetailpaydetail: Int, orderdetailupdatedetail: Int, orderdetailcard_line: Int, orderpaymoneytitle: Int, orderpaymoney: Int, orderbottom: Int) {
        orderdetail_detail?.visibility = orderdetaildetail
        orderdetail_paydetail?.visibility = orderdetailpaydetail
        orderdetail_updatedetail?.visibility = orderdetailupdatedetail
        orderdetail_card_line?.visibility = orderdetailcard_line
        order_pay_money_title?.visibility = orderpaymoneytitle
        order_pay_money?.visibility = orderpaymoney
        order_bottom?.visibility = orderbottom
    }

    override fun removeCancleSuccess() {
        // Stops the running countdown before reloading, so that its ticks do not overwrite the
        // title of the refreshed order.
        timer?.cancel()
        presenter.orderInfo(orderNumber ?: "")
    }

    override fun removeSuccess() {
        finish()
    }


    /**
     * 倒计时
     */
    fun countDownTimer(mTime: Long, finshDown : () -> Unit, Downing : (Long) -> Unit){
        // Wraps the starting time in an AtomicReference for the timer closure, which receives the
        // callbacks for each tick and for the end.
        val mseconds = AtomicReference<Long?>(mTime)
        timer = OrderDetailActivityCountDownTimerClosure(mseconds, finshDown, Downing).start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown so that no tick or reload runs after the screen is gone.
        timer?.cancel()
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // A logout event closes this screen.
        if (event.eventType == EventType.EVENT_LOGOUT){
            finish()
        }
    }
}
