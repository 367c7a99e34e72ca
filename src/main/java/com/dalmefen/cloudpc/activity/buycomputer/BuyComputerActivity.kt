/*
 * Shows a ticket picked by its ticketNumber extra and lets the user apply it. onCreate reads the
 * extra, builds the views, then asks the presenter for the ticket's data. The answer comes back
 * through showData, which stores the ticket and fills one of two lists: services to buy, or the
 * user's own computers. Choosing a computer in the second list enables the confirm button.
 * Confirming either calls the presenter or opens a web page, and the presenter's reply ends in
 * showsuccess or showError.
 */
package com.dalmefen.cloudpc.activity.buycomputer

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.buydisk.UpdateListener
import com.dalmefen.cloudpc.activity.main.MainActivity
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.indexsOf
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.postEnable
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.view.ComListEmtpyView
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader
import kotlinx.android.synthetic.main.activity_buycomputer.*
import org.jetbrains.anko.startActivity

/**
 * Serves as the view for its own presenter. BaseActivity is given the view and presenter contract
 * types.
 */
class BuyComputerActivity : BaseActivity<BuyComputerContract.BuyComputerView, BuyComputerContract.BuyComputerPresenter>(), BuyComputerContract.BuyComputerView {
    override var presenter: BuyComputerContract.BuyComputerPresenter = BuyComputerPresenterImpl()
    override var showTopBar: Boolean = true
    override fun getTopTitle(): String = getString(R.string.usecard)
    var emptyview: ComListEmtpyView?=null
    /**
     * Stays "" when the intent has no ticketNumber extra. initData sends "" in place of null.
     */
    private var mTicketNumber: String?=""
    private lateinit var mBuyComputerAdapter:BuyComputerAdapter
    private lateinit var mUpdateComputerAdapter:UpdateComputerAdapter
    /**
     * Set only by showData. The confirm handler reads ticketType, useType, id and ticketNumber
     * from it.
     */
    var mTicketInfoBean: TicketInfoBean?=null
    /**
     * The computer last chosen in the update list through computerSelect. It stays null until a
     * row is chosen, and its computerid is sent or put into URLs on confirm.
     */
    var mUserServiceListBean: UserServiceListBean?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buycomputer)
        // Order matters. getIntentData must fill mTicketNumber before initData sends it. initView
        // must create the lateinit adapters before showData can call setNewData on them.
        getIntentData()
        initView()
        initData()
        onclick()
    }
    private fun onclick(){
        buycomputer_confirm.onClick {
            // ticketType "3" is checked before useType, as in showData. Such a ticket is used
            // through the presenter with the ticket id, the chosen computerid (or "" if none) and
            // the fixed value "1".
            if(mTicketInfoBean?.ticketType=="3"){
                presenter.useTimeTicket(mTicketInfoBean?.id ?: "",mUserServiceListBean?.computerid ?: "","1")
            }else{
                when(mTicketInfoBean?.useType){
                    "1"->{

                    }
                    "2"->{
                        // The URL is the base from PubParam.officeUrl followed by the computerid
                        // and a couponId query part. For example, computerid "42" and ticketNumber
                        // "T1" add "42&couponId=T1".
                        startWebActivity(PubParam.officeUrl?.hostupgrade + mUserServiceListBean?.computerid +"&couponId=" +mTicketInfoBean?.ticketNumber,this)
                    }
                    "3"->{
                        startWebActivity(PubParam.officeUrl?.hostrenew + mUserServiceListBean?.computerid +"&couponId=" +mTicketInfoBean?.ticketNumber,this)
                    }
                }
            }
        }
    }

    private fun getIntentData(){
        if(intent.hasExtra("ticketNumber")){
            mTicketNumber=intent.getStringExtra("ticketNumber")
        }
    }
    private fun initData(){
        presenter.getListByTicket(mTicketNumber ?: "")

    }

    private fun initView(){
        // The empty view fills the root layout and starts out as added. Its button closes this
        // screen and opens MainActivity with tabIndex 0.
        emptyview= ComListEmtpyView(this,getString(R.string.computer_empty),getString(R.string.goadd),R.mipmap.empty_computerdisk) {
            finish()
            startActivity<MainActivity>("tabIndex" to 0)
        }
        emptyview?.layoutParams=RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        buycomputer_root.addView(emptyview)
        mBuyComputerAdapter= BuyComputerAdapter(arrayListOf())
        mBuyComputerAdapter.setOnItemChildClickListener { adapter, view, position ->
            postEnable(view)
            // Guards against clicks that arrive while the adapter holds no rows, so the index
            // below cannot fail on an empty list.
            if(adapter.data.size<=0) return@setOnItemChildClickListener
            val  mServiceListBean=adapter.data[position] as ServiceListBean
            when(view.id){
                R.id.buycomputer_free_button,R.id.item_buycomputer_root->{
                    // A tap on either the button or the whole row opens the service's detail page,
                    // built from the hostdetails base plus the serviceid.
                    startWebActivity(PubParam.officeUrl?.hostdetails  + mServiceListBean.serviceid,this)
                }
            }
        }

        // Only computerSelect has an effect here. diskSelect is left empty because this screen
        // lists computers, not disks.
        mUpdateComputerAdapter= UpdateComputerAdapter(arrayListOf(),object :UpdateListener{
            override fun computerSelect(item: UserServiceListBean?) {
                // Choosing a computer turns the confirm button blue and enables it. It also stores
                // the item for the confirm handler and shows its name through the chose format
                // string.
                buycomputer_confirm.background=AppCompatResources.getDrawable(this@BuyComputerActivity,R.color.blue_225CF6)
                buycomputer_confirm.isEnabled=true
                mUserServiceListBean=item
                buycomputer_computername.text=String.format(resources.getString(R.string.chose),item?.computername)
            }
            override fun diskSelect(item: UserDiskListBean?) {}
        })
        with(buycomputer_rl){
            layoutManager=LinearLayoutManager(context)
            adapter= mBuyComputerAdapter

        }
        with(updatecomputer_rl){
            layoutManager=LinearLayoutManager(context)
            adapter= mUpdateComputerAdapter

        }
        with(buycomputer_smartrefresh){
            setRefreshHeader(MyRefreshHeader(context).apply {
                setLoaingColor(R.color.blue_225CF6)
            })
            setRefreshFooter(ClassicsFooter(context))
            setDragAttr()
            setOnRefreshListener {
                // Refreshing checks the login state; with a valid token the list is requested
                // again and the refresh is finished.
                if (!checkToken()){
                    buycomputer_smartrefresh.finishRefresh()
                    showLoginDialog()
                }else{
                    initData()
                    buycomputer_smartrefresh.finishRefresh()
                }
            }
            // These set a 30-unit header height and a trigger rate of 2. With drag rate 1.0 and a
            // maximum drag rate of 4, they tune how far the user pulls before a refresh fires.
            buycomputer_smartrefresh?.setHeaderHeight(30F)
            buycomputer_smartrefresh?.setHeaderTriggerRate(2F)
            setDragRate(1.0f)
            setHeaderMaxDragRate(4.0f)
            setEnableFooterTranslationContent(false)
        }
    }
    override fun showData(buyComputerData: BuyComputerData) {
        // Stored first so that a later confirm tap acts on the ticket now shown.
        mTicketInfoBean=buyComputerData.ticketInfo
        usecard_title?.let {
            it.text=buyComputerData.ticketInfo?.ticketName
        }
        usecard_data?.let {
            it.text=String.format(resources.getString(R.string.endtime), buyComputerData.ticketInfo?.endTime)
        }
        // A null content gives an empty SpannableString. The span below then covers offsets 0 to
        // 0.
        val content=SpannableString(buyComputerData.ticketInfo?.content?:"")
        val span=ForegroundColorSpan(Color.parseColor("#E82F00"))
        val startindex=buyComputerData.ticketInfo?.content?.indexsOf(buyComputerData.ticketInfo?.redContent?:"")
        // The highlight runs from the first match of redContent to that index plus its length,
        // e.g. content "Save 20 yuan" with redContent "20" colours offsets 5 to 7. If redContent
        // is null both ends fall back to 0, giving an empty span; if there is no match both ends
        // also fall back to 0.
        content.setSpan(span,startindex?.firstOrNull()?:0,buyComputerData.ticketInfo?.redContent?.length?.let { startindex?.firstOrNull()?.plus(it) }?:0, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        usecard_content?.let {
            it.text=content
        }
        // Each branch that uses a list shows the empty view only when the list has size 0. A null
        // list makes size==0 false, so the list area and confirm bar are shown instead.
        if(buyComputerData.ticketInfo?.ticketType=="3"){
          //时长券
            if(buyComputerData.userServiceList?.size==0){
                emptyview?.visibility=View.VISIBLE
                buycomputer_smartrefresh?.visibility= View.GONE
                buycomputer_confirmrl?.visibility= View.GONE
            }else{
                emptyview?.visibility=View.GONE
                buycomputer_smartrefresh?.visibility= View.VISIBLE
                buycomputer_confirmrl?.visibility= View.VISIBLE
            }
            usecardlist_title?.text=resources.getString(R.string.chose_computer)
            buycomputer_rl?.visibility=View.GONE
            updatecomputer_rl?.visibility=View.VISIBLE
            // Returns early so the useType branches below never run for a ticketType "3" ticket.
            mUpdateComputerAdapter.setNewData(buyComputerData.userServiceList)
            return
        }
        // A useType other than "1", "2" or "3" changes neither the lists nor the visibility set
        // earlier.
        when(buyComputerData.ticketInfo?.useType){
            "1"->{
                //优惠券
                if(buyComputerData.serviceList?.size==0){
                    emptyview?.visibility=View.VISIBLE
                    buycomputer_smartrefresh?.visibility= View.GONE
                    buycomputer_confirmrl?.visibility= View.GONE
                }else{
                    emptyview?.visibility=View.GONE
                    buycomputer_smartrefresh?.visibility= View.VISIBLE
                }
                usecardlist_title?.text=resources.getString(R.string.chose_buycomputer)
                buycomputer_rl?.visibility=View.VISIBLE
                updatecomputer_rl?.visibility=View.GONE
                mBuyComputerAdapter.setNewData(buyComputerData.serviceList)
                // For useType "1" the confirm bar is always hidden. Such tickets act through the
                // service rows' detail links, not the confirm button.
                buycomputer_confirmrl?.visibility= View.GONE
            }
            "2"->{
                //升级券
                if(buyComputerData.userServiceList?.size==0){
                    emptyview?.visibility=View.VISIBLE
                    buycomputer_smartrefresh?.visibility= View.GONE
                    buycomputer_confirmrl?.visibility= View.GONE
                }else{
                    emptyview?.visibility=View.GONE
                    buycomputer_smartrefresh?.visibility= View.VISIBLE
                    buycomputer_confirmrl?.visibility= View.VISIBLE
                }
                // Branches "2" and "3" differ only in the web link used on confirm. Both fill the
                // computer list with userServiceList under the same title.
                usecardlist_title?.text=getString(R.string.selectupgradepc)
                buycomputer_rl?.visibility=View.GONE
                updatecomputer_rl?.visibility=View.VISIBLE
                mUpdateComputerAdapter.setNewData(buyComputerData.userServiceList)
            }
            "3"->{
                //续费券
                if(buyComputerData.userServiceList?.size==0){
                    emptyview?.visibility=View.VISIBLE
                    buycomputer_smartrefresh?.visibility= View.GONE
                    buycomputer_confirmrl?.visibility= View.GONE
                }else{
                    emptyview?.visibility=View.GONE
                    buycomputer_smartrefresh?.visibility= View.VISIBLE
                    buycomputer_confirmrl?.visibility= View.VISIBLE
                }
                usecardlist_title?.text=getString(R.string.selectupgradepc)
                buycomputer_rl?.visibility=View.GONE
                updatecomputer_rl?.visibility=View.VISIBLE
                mUpdateComputerAdapter.setNewData(buyComputerData.userServiceList)
            }
        }
    }

    override fun showError() {
        showToast(getString(R.string.use_failed))
    }

    /**
     * On success the activity shows a toast and closes itself, so the same ticket cannot be
     * confirmed twice from this screen.
     */
    override fun showsuccess() {
        showToast(R.string.use_success)
        finish()
    }
}
