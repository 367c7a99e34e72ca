/*
 * Shows a dialog of server zones, measures each zone's latency and passes the confirmed zone to
 * onZoneSelect. onViewCreated wires the controls and asks the presenter for zones. showZoneList
 * puts the current zone first, shows the list and starts pinging. startPing runs mergeFlowable off
 * the main thread, which pings every zone in parallel and writes relayTime into the same
 * ZoneEntity objects; it then reorders and redisplays them on the main thread. The shared
 * curZoneList carries the list between these steps.
 */
package com.dalmefen.cloudpc.fragment.selectzone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.PingNetEntity
import com.dalmefen.cloudpc.base.BaseDialogFragment
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.PingNet
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.toast
import com.dalmefen.cloudpc.view.WinLoading
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Top-level, so one list is shared by every dialog instance and outlives them.
 */
var curZoneList: MutableList<ZoneEntity>? = mutableListOf()

/**
 * The current zone and the callback are constructor arguments; a fragment recreated by the system
 * from saved state gets no current zone and an empty callback.
 */
class SelectZoneDialogFragment(var curZoneId: String?, val onZoneSelect: (ZoneEntity) -> Unit) :
    BaseDialogFragment<SelectZoneView, SelectZonePresenter>(), SelectZoneView {
    constructor() : this(null, {})

    // Set only by the adapter's selection callback, and null until a zone is tapped, which the
    // confirm button checks.
    internal var curSelectZone: ZoneEntity? = null

    override var presenter: SelectZonePresenter =
        SelectZonePresenterImpl()

    private var pingDisposable: Disposable? = null
    // Created lazily on first use, so it starts with whatever curZoneList holds at that moment,
    // possibly a list from an earlier dialog, until showZoneList replaces the data.
    private val zoneAdapter: ZoneAdapter by lazy {
        ZoneAdapter(curZoneList ?: mutableListOf(), {

            curSelectZone = it

        }).apply {
            origZoneId = curZoneId
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_zonedialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.zone_dialog_close).onClick {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<Button>(R.id.zone_cofrim_bt).onClick {
            // Without a selection the dialog stays open and only shows a toast.
            curSelectZone?.run {
                onZoneSelect(this)
                dismissAllowingStateLoss()
            } ?: run {
                context?.let {
                    it.toast("请选择区域")
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.zone_refresh_ll).onClick {
            startPing()
        }

        requireView().findViewById<RecyclerView>(R.id.zonelistview).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = zoneAdapter
        }
        presenter.loadZoneList()

    }

    override fun showZoneList(zonelist: MutableList<ZoneEntity>?) {
        // Null means the request failed or had no result, so the dialog closes. An empty list is
        // shown and pinged like any other.
        if (zonelist == null) {
            Toast.makeText(requireActivity(), "加载区域列表失败", Toast.LENGTH_SHORT).show()
            dismissAllowingStateLoss()
        } else {
            // The current zone is moved to the top of the list
            curZoneList = zonelist.run {
                // For zones [A, B, C] with B current the result is [B, A, C]. If several zones
                // match, the last one ends up first.
                val newList = mutableListOf<ZoneEntity>()
                forEach {
                    if (it.zoneid == curZoneId) {
                        newList.add(0, it)
                    } else {
                        newList.add(it)
                    }
                }
                newList
            }
            zoneAdapter.setNewData(curZoneList)
            startPing()
        }

    }

    private fun startPing() {
        changeRefreshState(true)
        // Defaults of 2 and 5 apply when the shared parameters or these fields are null.
        var pingCount = PubParam.pubParam?.zonePingCount ?: 2
        var pingTime = PubParam.pubParam?.zonePingTime ?: 5
        // Refresh stays disabled until a handler below re-enables it, so the button can't start
        // overlapping runs.
        pingDisposable =
            mergeFlowable(curZoneList!!, pingCount = pingCount, pingTime = pingTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {

                    changeRefreshState(false)
                }
                .subscribe(
                    {
                        // Results arrive in completion order, so the current zone is moved to the
                        // top again.
                        curZoneList = it.run {
                            val newList = mutableListOf<ZoneEntity>()
                            forEach {
                                if (it.zoneid == curZoneId) {
                                    newList.add(0, it)
                                } else {
                                    newList.add(it)
                                }
                            }
                            newList
                        }
                        zoneAdapter.setNewData(curZoneList)
                        changeRefreshState(false)
                    },
                    {
                        changeRefreshState(false)
                    },
                    {
                        changeRefreshState(false)
                    })
    }

    private fun mergeFlowable(
        zoneEntities: List<ZoneEntity>,
        pingCount: Int,
        pingTime: Int
    ): Flowable<List<ZoneEntity>> {
        // Each zone's Flowable subscribes on the io scheduler, so merge runs all pings
        // concurrently and toList emits one list after every ping ends. No zones yields an empty
        // list.
        var fFlowable = mutableListOf<Flowable<ZoneEntity>>()
        zoneEntities.forEach {
            var zone = it
            var flowable =
                Flowable.fromCallable {
                    LogUtil.i(TAG, "${zone.zonename} thread:${Thread.currentThread().name}")
                    var pingResult =
                        PingNet.ping(PingNetEntity(zone.serverip, pingCount, pingTime, StringBuffer()))

                    pingResult
                }
                    .map {
                        var maxPingTime = "0"
                        var isSuc = "1"
                        if (it.isResult) {
                            if (it.pingTime?.isNotEmpty() == true) {
                                maxPingTime = it.pingTime.replace("ms", "").replace("(DUP!)", "").trim()
                            }
                        } else {
                            isSuc = "0"
                        }
                        if (maxPingTime.contains(".")) {
                            maxPingTime = maxPingTime.substring(0, maxPingTime.indexOf("."))
                        }
                        zone.relayTime = if (isSuc == "0") "999".toInt() else maxPingTime.toInt()
                        // The input object itself is changed and returned, so curZoneList's
                        // entries get the new relayTime.
                        zone
                    }.subscribeOn(Schedulers.io())
            fFlowable.add(flowable)
        }

        return Flowable.merge(fFlowable)
            .onBackpressureDrop()
            .doOnError { }
            .toList()
            .toFlowable()
    }

    private fun changeRefreshState(isRefreshing: Boolean) {
        if (isRefreshing) {
            // If results arrive after the view is destroyed, these null-safe calls do nothing.
            view?.findViewById<LinearLayout>(R.id.zone_refresh_ll)?.isEnabled = false
            view?.findViewById<ImageView>(R.id.zone_refresh_iv)?.visibility = View.GONE
            view?.findViewById<WinLoading>(R.id.zone_winloading)?.show()

        } else {
            view?.findViewById<LinearLayout>(R.id.zone_refresh_ll)?.isEnabled = true
            view?.findViewById<ImageView>(R.id.zone_refresh_iv)?.visibility = View.VISIBLE
            view?.findViewById<WinLoading>(R.id.zone_winloading)?.hide()
        }
    }

}
