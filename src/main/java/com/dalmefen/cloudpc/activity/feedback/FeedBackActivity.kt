/*
 * Runs the feedback screen, where the user picks a feedback type from a server-loaded list, gives
 * a star rating and types a comment. On create it builds the layout, wires the rating and text
 * listeners, asks the presenter for the types, and sets the submit click. The rating, text and
 * chosen type are kept in fields. Each listener repeats the same test on all three, so the submit
 * button is enabled only while all are filled. The presenter answers through showData with the
 * type list and through showSuccess after a submit.
 */
package com.dalmefen.cloudpc.activity.feedback

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.postEnable
import com.dalmefen.cloudpc.view.startbar.NiceRatingBar

/**
 * 反馈界面
 * */
class FeedBackActivity : BaseActivity<FeedBackContract.FeedBackView, FeedBackContract.FeedBackPresenter>(), FeedBackContract.FeedBackView {
    /**
     * Set only by tapping a row in the type list and stays null until then, which keeps the enable
     * test below false.
     */
    var mGameType: GameType? = null//游戏类型
    /**
     * Rating from the star bar as a whole number; 0 means not yet rated, and its text form is
     * passed as the third argument of subFeedback.
     */
    var scoreStart: Int? = 0 //评分
    /**
     * Copy of the text box contents, refreshed on every change and used only for the non-empty
     * part of the enable test.
     */
    var feedback: String? = ""//意见
    var mGameTypeAdapter: MyQuestionAdapter? = null
    override var presenter: FeedBackContract.FeedBackPresenter = FeedBackPresenterImpl()

    override fun getTopTitle(): String = getString(R.string.feedback)

    override var showTopBar: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must run first because every findViewById in this class looks in this
        // layout; initData only starts the request, and its list reaches the screen later through
        // showData.
        setContentView(R.layout.activity_feedback)
        initView()
        initData()
        onViewClick()
    }

    private fun initData() {
        presenter.getType()
    }


    private fun onViewClick() {
        // The click itself checks only that the text is not blank; rating and type are gated by
        // the enabled state that the listeners set, and a missing type would be sent as an empty
        // id.
        findViewById<Button>(R.id.feedback_bt)!!.onClick {
            findViewById<EditText>(R.id.feedback_ed).let {
                var inst = it.text.toString()
                if (inst.isBlank()){
                    showToast("请输入意见并选择类型")
                }else{
                    presenter.subFeedback(mGameType?.id?:"",inst,scoreStart.toString())
            }}
        }
    }

    private fun initView(){
        findViewById<NiceRatingBar>(R.id.scoreone_ratingBar)?.let { niceRatingBar ->
            niceRatingBar.setOnRatingChangedListener {
                // toInt truncates any fraction, so the stored score is always a whole number.
                scoreStart =it.toInt()
                // Same three-part test as in the text watcher and the type click (rating above 0,
                // non-empty text, a chosen type); repeating it in every listener lets whichever
                // input is filled last enable the button, and clearing any one disables it again.
                if (it > 0 && feedback?.length!! > 0 && mGameType != null) {
                    findViewById<Button>(R.id.feedback_bt).background = getDrawable(R.drawable.shape_login_selector)
                    findViewById<Button>(R.id.feedback_bt).setEnabled(true)
                } else {
                    findViewById<Button>(R.id.feedback_bt).background = getDrawable(R.drawable.shape_gray_selector)
                    findViewById<Button>(R.id.feedback_bt).isEnabled = false
                }

            }
        }
        findViewById<EditText>(R.id.feedback_ed).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                feedback= s.toString()
                // Remaining-character counter: with 12 characters typed it shows 88, and a null
                // sequence counts as length 0.
                findViewById<TextView>(R.id.feedback_size).setText((100-(s?.length?:0)).toString())
                if (scoreStart!! > 0 && feedback?.length!! > 0&& mGameType!=null) {
                    findViewById<Button>(R.id.feedback_bt).background = getDrawable(R.drawable.shape_login_selector)
                    findViewById<Button>(R.id.feedback_bt).setEnabled(true)
                }else{
                    findViewById<Button>(R.id.feedback_bt).background = getDrawable(R.drawable.shape_gray_selector)
                    findViewById<Button>(R.id.feedback_bt).isEnabled = false
                }
            }
        })
    }

    /**
     * Called by the presenter when the types arrive; each call builds a fresh adapter over the
     * list and attaches it to the RecyclerView.
     */
    override fun showData(gameTypes: MutableList<GameType>) {
        mGameTypeAdapter = MyQuestionAdapter(gameTypes)
        mGameTypeAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                (view)?.postEnable()
                // Guards against indexing an empty list by position.
                if (adapter.data.size <= 0) {
                    return
                }

                when (view.id) {
                    R.id.item_feed_root -> {
                        // Remembers the chosen type and highlights its row, then re-runs the
                        // enable test because choosing a type may be the last missing input.
                        mGameType=adapter.data[position] as GameType
                        if(mGameTypeAdapter!=null){
                            mGameTypeAdapter!!.setSelect(position)
                        }
                        if (scoreStart!! > 0 && feedback?.length!! > 0&& mGameType!=null) {
                            findViewById<Button>(R.id.feedback_bt).background = getDrawable(R.drawable.shape_login_selector)
                            findViewById<Button>(R.id.feedback_bt).setEnabled(true)
                        }else{
                            findViewById<Button>(R.id.feedback_bt).background = getDrawable(R.drawable.shape_gray_selector)
                            findViewById<Button>(R.id.feedback_bt).isEnabled = false
                        }


                    }
                }

            }
        })


        findViewById<RecyclerView>(R.id.feedback_recycler)?.let { gameTypeList ->
            gameTypeList.layoutManager  = LinearLayoutManager(gameTypeList.context)
            gameTypeList.adapter = mGameTypeAdapter
        }
    }

    /**
     * Reached only after the submit response has a body; shows a toast and closes the screen.
     */
    override fun showSuccess() {
        showToast(getString(R.string.feedback_success))
        finish()
    }
}
