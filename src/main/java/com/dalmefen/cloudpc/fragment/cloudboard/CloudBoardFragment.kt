/*
 * Shows one zone's network as a flat list of nodes: internet, router, one row per host, each
 * host's cloud disks and "add" rows, and a final add-computer row. onCreate reads the zone id from
 * the arguments and asks the presenter for the topology, and pull-to-refresh repeats that request.
 * The presenter answers through showNetTopology, which stops the refresh animation and replaces
 * the adapter data. Expanding a host inserts its child rows directly below it and collapsing
 * removes them, so each host's isOpened flag must match what the list shows. Tapping a node image
 * opens a screen chosen by the node's type.
 */
package com.dalmefen.cloudpc.fragment.cloudboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.computerdetail.ComputerDetailActivity
import com.dalmefen.cloudpc.activity.main.MainActivity
import com.dalmefen.cloudpc.base.BaseFragment
import com.dalmefen.cloudpc.fragment.selectzone.ZoneEntity
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.support.v4.startActivity

class CloudBoardFragment : BaseFragment<CloudBoardView, CloudBoardPresenter>(), CloudBoardView {
    override var presenter: CloudBoardPresenter = CloudBoardPresenterImpl()
    /**
     * Calls the empty default in CloudBoardView, so zone lists are ignored on this screen.
     */
    override fun showZoneList(zoneList: MutableList<ZoneEntity>?) {
        super<CloudBoardView>.showZoneList(zoneList)
    }

    companion object {
        /**
         * Bundle key that newInstance writes and onCreate reads back.
         */
        val ARG_CLOUD_ZONE = "zoneId"

        @JvmStatic
        fun newInstance(zoneId: String): CloudBoardFragment =
            CloudBoardFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CLOUD_ZONE, zoneId)
                }
            }
    }

    /**
     * Stays null when no arguments were given; then neither onCreate nor pull-to-refresh sends any
     * request.
     */
    private var zoneId: String? = null
    /**
     * Built on first use, which can be showNetTopology if the response arrives before
     * onViewCreated; it starts empty.
     */
    private val cloudNodeAdapter by lazy {
        CloudFirstNodeAdapter(mutableListOf()).apply {
            setOnItemChildClickListener { adapter, view, position ->
                val node = adapter.data[position] as CloudNodeEntity
                when (view.id) {
                    R.id.nodeimage -> {
                        // Type 2 is a host, 3 a disk, 4 an add-disk row and 5 the add-computer
                        // row; type 1 rows (internet, router) ignore taps.
                        when (node.type) {
                            2 -> startActivity<ComputerDetailActivity>("computerId" to node.computerid)
                            3 -> startActivity<MainActivity>("tabIndex" to 1, "subIndex" to 2)
                            // Opens a web page whose address is the office URL's disk-details
                            // value with this fragment's zone id appended.
                            4 -> "${PubParam.officeUrl?.diskdetails}&zoneId=$zoneId".startWebActivity(
                                requireContext()
                            )
                            5 -> startActivity<MainActivity>("tabIndex" to 0)
                            else -> Unit
                        }
                    }
                    R.id.diskck -> {
                        // Hosts built by showNetTopology always carry a child list; if it is
                        // empty, a tap only flips isOpened.
                        node.childNodeList?.let {
                            if (node.isOpened == true) {
                                node.isOpened = false
                                notifyItemChanged(position)
                                // Children sit right after the host, so removal is notified from
                                // position + 1 for it.size rows; a host at position 2 with two
                                // disks plus its add row clears rows 3 to 5.
                                data.removeAll(it)
                                notifyItemRangeRemoved(position + 1, it.size)
                            } else {
                                node.isOpened = true
                                notifyItemChanged(position)
                                // Inserts the children right after the host, in the same order as
                                // childNodeList.
                                addData(position + 1, it)
                            }
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            zoneId = it.getString(ARG_CLOUD_ZONE)
        }
        // The request can finish before the view exists, which is why showNetTopology reaches the
        // view null-safely.
        zoneId?.let {
            presenter.netTopology(it)
        }
    }

    override fun showNetTopology(routerEntity: RouterEntity?) {
        // Stops any running refresh animation at once; after a pull-to-refresh this is reached on
        // success and on error.
        view?.findViewById<SmartRefreshLayout>(R.id.cloudboard_refresh)?.finishRefresh(0)
        if (routerEntity != null) {
            val nodelist = mutableListOf<CloudNodeEntity>()
            nodelist.add(
                CloudNodeEntity(
                    1, getString(R.string.internet),0
                )
            )

            // Third value is 1 when the router has at least one host and 2 when it has none.
            nodelist.add(
                CloudNodeEntity(
                    1, getString(R.string.router),
                    if ((routerEntity.host?.list?.size ?: 0) > 0) 1 else 2
                )
            )

            routerEntity.host?.list?.forEachIndexed { hostindex, HostEntity ->
                val clouddisklist = ArrayList<CloudNodeEntity>()
                HostEntity.disk?.list?.forEachIndexed { diskindex, DiskEntity ->
                    clouddisklist.add(
                        CloudNodeEntity(
                            3,
                            DiskEntity.diskname ?: getString(R.string.clouddisk),
                            if (diskindex == HostEntity.disk?.list!!.size - 1) 1 else 0,
                            diskId = DiskEntity.diskid
                        )
                    )
                }
                // The add-disk row joins the child list only when the host has disks, so
                // collapsing hides it too; it gets 3 only under the last host.
                if (clouddisklist.isNotEmpty()) {
                    clouddisklist.add(
                        CloudNodeEntity(
                            4,
                            getString(R.string.addclouddisk),
                            if (hostindex == routerEntity.host!!.list!!.size - 1) 3 else 0
                        )
                    )
                }
                // Hosts start collapsed, so their disks are not in the list until the expand
                // control is tapped.
                nodelist.add(
                    CloudNodeEntity(
                        2,
                        HostEntity.computername ?: routerEntity.host?.name ?: getString(R.string.cloudcomputer),
                        0,
                         isOpened = false,
                        showStatus = HostEntity.showStatus,
                        showStatusInfo = HostEntity.showStatusInfo,
                        childNodeList = clouddisklist,
                        computerid = HostEntity.computerid
                    )
                )
                // A host without disks has nothing to expand, so its add-disk row goes straight
                // into the main list.
                if (clouddisklist.isEmpty()) {
                    nodelist.add(
                        CloudNodeEntity(
                            4,
                            getString(R.string.addclouddisk),
                            if (hostindex == routerEntity.host!!.list!!.size - 1)  3 else 0 )
                    )
                }
            }
            nodelist.add(CloudNodeEntity(5, getString(R.string.addcloudcomputer)))
            cloudNodeAdapter.setNewData(nodelist)
        } else {
            // With no topology, shows a placeholder with the router marked as having no hosts (2)
            // and the add-computer row.
            cloudNodeAdapter.setNewData(
                mutableListOf(
                    CloudNodeEntity(1, getString(R.string.internet),0 ),
                    CloudNodeEntity(1, getString(R.string.router), 2),
                    CloudNodeEntity(5, getString(R.string.addcloudcomputer))
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cloudboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SmartRefreshLayout>(R.id.cloudboard_refresh).apply {
            setDragAttr()
            setRefreshHeader(MyRefreshHeader(context).apply {
                setLoaingColor(R.color.blue_225CF6)
            })
            setOnRefreshListener {
                // Sends the same topology request again; the animation is stopped when
                // showNetTopology runs.
                zoneId?.let { presenter.netTopology(it) }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.cloudboard_nodelist).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = cloudNodeAdapter
        }
    }
}
