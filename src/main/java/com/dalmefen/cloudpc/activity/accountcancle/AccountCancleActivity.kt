/*
 * Screen that lists account-cancellation rules as a checklist and lets the user go on to cancel
 * only after ticking them all. On create it asks the presenter for the rules. showData builds the
 * adapter, and each row tap flips that rule's isSelect between "1" and "0" and then recomputes the
 * button state. The button opens the confirmation screen, and an account-cancel event closes this
 * one.
 */
package com.dalmefen.cloudpc.activity.accountcancle

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.cancleconfirm.CancleConfirmActivity
import com.dalmefen.cloudpc.activity.confirmpass.ConfirmPasswordActivity
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.postEnable
import kotlinx.android.synthetic.main.activity_accountcancle.*
import org.jetbrains.anko.startActivity

class AccountCancleActivity:BaseActivity<AccountCancleContract.AccountCancleView,
        AccountCancleContract.AccountCanclePresenter>(),
        AccountCancleContract.AccountCancleView{
    override var presenter: AccountCancleContract.AccountCanclePresenter=AccountCanclePresenterImpl()
    override var showTopBar: Boolean = true

    override fun getTopTitle(): String = getString(R.string.cancle_account)

    /**
     * Replaced in showData; this empty instance is only used until the rules arrive.
     */
    private var mCancle1Adapter: Cancle1Adapter = Cancle1Adapter(arrayListOf())

    /**
     * Points to the list passed to showData; row taps change the RulesBean objects in it.
     */
    private var selectit:List<RulesBean> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accountcancle)
        presenter.getCptRules()
        onViewClick()
    }

    private fun onViewClick() {
        cancle_account_bt.onClick {
            startActivity<CancleConfirmActivity>()
        }
    }


    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            EventType.EVENT_CANCLE_ACCOUNT -> {
                finish()
            }
        }
    }

    override fun showData(it: List<RulesBean>) {

        mCancle1Adapter= Cancle1Adapter(it).apply {
            selectit=it
            setOnItemChildClickListener { baseQuickAdapter, view, i ->

                view.postEnable()
                val it=baseQuickAdapter.data[i] as RulesBean
                when (view.id) {
                    R.id.item_cancle_root -> {
                        // Flip this row's flag: "1" means ticked, and any other value counts as
                        // unticked and becomes "1".
                        if (it.isSelect=="1"){
                            selectit[i].isSelect="0"
                        }else{
                            selectit[i].isSelect="1"
                        }

                        mCancle1Adapter?.setNewData(selectit)
                        var s=0
                        // The button is reset on every iteration, so only the last pass counts,
                        // and by then s holds the total number of ticks. With 3 rules and 3
                        // ticked, s reaches 3 and the button is enabled; with 2 ticked it ends
                        // disabled. An empty list leaves the button untouched.
                        selectit.forEach {
                            if (it.isSelect=="1"){
                                s++
                            }
                            if (s>=selectit.size){
                                cancle_account_bt.isEnabled=true
                                cancle_account_bt.background=getDrawable(R.drawable.shape_login_selector)
                            }else{
                                cancle_account_bt.isEnabled=false
                                cancle_account_bt.background=getDrawable(R.drawable.shape_gray_selector)
                            }
                        }

                    }

                }
            }
        }

        cancle_data_recycler1?.run{
            layoutManager=LinearLayoutManager(context)
            adapter=mCancle1Adapter
        }

    }

    override fun showcheckData(cancleTextBean: CancleTextBean?) {
        startActivity<ConfirmPasswordActivity>()
    }


}
