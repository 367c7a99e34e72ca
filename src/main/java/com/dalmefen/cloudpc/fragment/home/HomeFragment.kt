package com.dalmefen.cloudpc.fragment.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.base.BaseFragment
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.StatusBarUtil
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.postEnable
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.CircleIndicator
import kotlinx.android.synthetic.main.fragment_home.*
import kotlin.math.abs

class HomeFragment : BaseFragment<HomeContract.CloudHomeView, HomeContract.CloudHomePresenter>(),HomeContract.CloudHomeView {

    override var presenter: HomeContract.CloudHomePresenter = HomePresenterImpl()

    companion object {
        @JvmStatic
        fun newInstance() = HomeFragment().apply {

        }
    }

    private val topBarHeight: Float by lazy {
        requireContext().resources.getDimension(R.dimen.qb_px_212)
    }

    // 当前滑动的距离
    private var curScrollY = 0

    private var myBannerAdapter: BannerAdapter<BannerBean, HomeBannerViewHolder>? = null
    private var mPersonalAdapter: PersonalAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        onViewClick()
        initData()

    }

    private fun initData(){
        presenter.banners()
        presenter.sysConfigAndSimpleConfigs()
        presenter.noticeRemark()
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun onViewClick(){
        home_message.onClick {
            if (checkToken()){
                PubParam.officeUrl?.newcenter?.run { startWebActivity(this,requireContext())}
            }
        }

    }

    override fun onNetwokChange(isEnable: Boolean) {
        super.onNetwokChange(isEnable)
        if (isEnable){
            initData()
        }
    }

    private fun initView() {
        home_message.setImageResource(R.mipmap.message)
        home_title.alpha = 0f
        home_top.alpha = 0f
        // 监听 scrollview 滚动的位置
        home_scrollview.setOnScrollChangeListener {
                _: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            LogUtil.i(TAG," oldScrollY:$oldScrollY  scrollY:$scrollY")
            // 滚动的距离 大于 头视图的高度 保持 最终状态
            if (abs(scrollY) > topBarHeight) {
                StatusBarUtil.setStatusBarDarkTheme(activity, true)
                home_message.setImageResource(R.mipmap.message_black)
                home_title.alpha = 1f
                home_top.alpha = 1f

            } else {
                StatusBarUtil.setStatusBarDarkTheme(activity, false)
                // 其他情况 根据比例 设置 背景色 透明度
                val alpha = scrollY / topBarHeight
                home_title.alpha = alpha
                home_top.alpha = alpha
                if (alpha<0.5f){
                    home_message.setImageResource(R.mipmap.message)
                    home_message.alpha = 1- alpha*2
                }else{
                    home_message.setImageResource(R.mipmap.message_black)
                    home_message.alpha = (alpha-0.5f)*2
                }
            }
        }

        myBannerAdapter = HomeBannerAdapter(arrayListOf(),requireContext())
        myBannerAdapter!!.setOnBannerListener { data: Any?, position: Int ->
            var bean=data as BannerBean
            if (bean.jumpUrlAndroid!=""){
                bean.jumpUrlAndroid?.run { startWebActivity(this,requireContext()) }
            }
        }
        (home_banner as Banner<BannerBean, BannerAdapter<BannerBean, HomeBannerViewHolder>>).setAdapter(myBannerAdapter)
        home_banner.setIndicator(CircleIndicator(requireContext()))

        home_smartrefresh.apply {
            setRefreshHeader(MyRefreshHeader(context).apply {
                setLoaingColor(R.color.blue_225CF6)
            })
            setRefreshFooter(ClassicsFooter(context))
            setDragAttr(this)
            setEnableRefresh(true)
            setOnRefreshListener {
                initData()
                home_smartrefresh?.finishRefresh(1500)
            }
        }

        mPersonalAdapter = PersonalAdapter(arrayListOf())
        mPersonalAdapter!!.setOnItemChildClickListener {  adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            view.postEnable()
            if (adapter.data.size<=0) return@setOnItemChildClickListener
            val bean = adapter.data[position] as PersonalBean
            when (view.id) {
                R.id.item_home_config_root,R.id.home_free_button -> {
                    if (bean.activityConfig=="1"){
                        context?.run {
                            startWebActivity(
                                PubParam.officeUrl?.drawhome  + bean.activity?.simpleConfigs?.firstOrNull()?.configCode,
                                this
                            )
                        }

                    }else{
                        context?.run {
                            startWebActivity(PubParam.officeUrl?.hostdetails + (bean.serviceid),this)
                        }

                    }

                }
            }
        }
        home_personal_rl?.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mPersonalAdapter
        }
    }

    override fun setBannerData(mBannerData: List<BannerBean>) {
        val mdata= arrayListOf<BannerBean>()
        if (mBannerData.size>0){
            var bean=mBannerData.find {
                mBannerData.indexOf(it) == 0
            }
            mBannerData.forEach {
                if (mBannerData.indexOf(it) != 0)mdata.add(it)
            }
            bean?.run {

                mdata.add(bean)
            }
        }

        myBannerAdapter?.run {
            setDatas(mdata)
        }
        myBannerAdapter?.notifyDataSetChanged()
    }
    override fun setSysConfigData(personalBeanList: List<PersonalBean>) {
        mPersonalAdapter?.run {
            setNewData(personalBeanList)
        }
    }

    override fun setMesssageData(result: MessageBean?) {
        result?.run {
            if (remark!=null){
                val num=remark!!.toInt()
                val mEvent= Event(EventType.EVENT_MESSAGE,num)
                EventManager.sendEvent(mEvent)
            }
        }
        val mmessageRemark=if (result?.remark!=null){
            result.remark!!.toInt()
        }else{
            0
        }
        if (mmessageRemark>0){
            home_messagewaring?.visibility=View.VISIBLE
        }else{

            home_messagewaring?.visibility=View.GONE
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            EventType.EVENT_LOGOUT ,EventType.EVENT_LOGINSUCCESS-> {
                initData()
            }
        }
    }

}
