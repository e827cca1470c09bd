/*
 * Adapts a mutable list of Article items, plus an optional list of pager articles, into typed rows
 * for an EndlessAdapter that owns it. The adapter turns each adapter position into a view type,
 * and the matching holder is then inflated and bound from getItem, which hides the pager header
 * row on the home fragment. Binding also runs a slide-in animation once per newly reached
 * position, reports each native CPC category to ContentRepository once, and rebuilds the banner
 * pager when setPagerDiapoList marks it stale. Callers must pass the master adapter to
 * setMasterAdapter before the list, pager and selection setters can notify anything, because every
 * notify goes through it.
 */
package com.tallelia.apublic.adapter

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.tallelia.apublic.R
import com.tallelia.apublic.custom.MaskedImageView
import com.tallelia.apublic.custom.SquareRelativeLayout
import com.tallelia.apublic.data.ContentRepository
import com.tallelia.apublic.data.model.content.Article
import com.tallelia.apublic.util.DisplayUtils
import com.tallelia.apublic.util.ImageLoader
import com.selvalor.android.adframework.LigAdView

class ArticleAdapter : EndlessAdapter.DataSource {

    /**
     * Animations started by setAnimation, keyed by adapter position; its size sets the start
     * offset of the next animation, and entries are removed when an animation ends or its view is
     * recycled.
     */
    private val animRunning = SparseArray<Animation>()
    private val inflater: LayoutInflater
    private var mArticleList: MutableList<Article>
    /**
     * Articles for the banner pager on the header row; getList puts them ahead of the normal
     * articles.
     */
    private var mPagerDiapoList: List<Article>?
    private var mapUrlComptage = mutableMapOf<String, String>()

    private val mContext: Context

    /**
     * Pixel width used to build every article image URL, and also as the width of the sponso logo
     * URL.
     */
    private val width: Int
    private var isHeaderNeeded: Boolean = false

    private var masterAdapter: EndlessAdapter? = null

    /**
     * Stays false until handlerDelay fires; while noAnimOnStart is set, setAnimation skips
     * animating until then.
     */
    private var appearOk: Boolean = false
    private var noAnimOnStart = false
    /**
     * Set by setPagerDiapoList so the next bind of the header row replaces the pager adapter, then
     * cleared there.
     */
    private var needPagerRefresh = false

    private val isHomeFragment: Boolean
    private val selectionNeeded: Boolean
    private val onItemClick: View.OnClickListener
    private var lastPosition = -1
    /**
     * Position drawn as selected when selectionNeeded is true; -1 means no row is selected.
     */
    private var selectedPosition = -1

    private val islarge: Boolean

    /**
     * Only message 0 is ever sent, delayed by 600 ms from setAnimation, and its only effect is to
     * allow animations.
     */
    private val handlerDelay: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            appearOk = true
        }
    }

    /**
     * Returns a new list, so callers can change it without touching the adapter's state; pager
     * articles come first, then the row articles.
     */
    fun getList(): List<Article> {
        return ArrayList<Article>().apply {
            mPagerDiapoList?.let {
                addAll(it)
            }
            addAll(mArticleList)
        }
    }

    /**
     * Header-home rows are wanted exactly when selection is not, and the article list is copied so
     * that later addArticleList calls never change the caller's list.
     */
    @JvmOverloads
    constructor(context: Context, articleList: List<Article>, pagerDiapoList: List<Article>?, viewOnClick: View.OnClickListener, isHomeFragment: Boolean, selectionNeeded: Boolean = false) {
        this.isHeaderNeeded = !selectionNeeded

        setNoAnimOnStart(true)
        mContext = context
        islarge = DisplayUtils.isLargeScreen(mContext)
        mArticleList = ArrayList<Article>(articleList)
        this.mPagerDiapoList = pagerDiapoList
        this.selectionNeeded = selectionNeeded
        this.isHomeFragment = isHomeFragment
        inflater = LayoutInflater.from(mContext)
        onItemClick = viewOnClick
        width = mContext.resources.getDimension(R.dimen.item_header_article_width).toInt()
    }

    /**
     * Runs the main constructor with both flags false, which first sets isHeaderNeeded to true,
     * then forces it back to false, so rows built this way are only TYPE_LIGA, native CPC or data
     * rows.
     */
    constructor(context: Context, articleList: List<Article>, pagerDiapoList: List<Article>?, viewOnClick: View.OnClickListener) : this(context, articleList, pagerDiapoList, viewOnClick, false, false) {
        this.isHeaderNeeded = false
    }

    fun setNoAnimOnStart(noAnimOnStart: Boolean) {
        this.noAnimOnStart = noAnimOnStart
    }

    /**
     * Open so that ViewHolderLiga can reuse every field; baseView is nullable and is only touched
     * through safe calls during binding.
     */
    open class ViewHolderData : EndlessAdapter.ItemViewHolder {


        val pictoDiapoView: ImageView
        val pictoVideoView: ImageView
        val shapeVideoView: View
        val imageHolder: RelativeLayout
        val imageView: MaskedImageView
        val titleView: TextView
        val hourView: TextView
        val dayView: TextView

        val layoutSponso: View
        val logoSponso: ImageView
        val sepTitle: View
        val baseView: View?

        constructor(itemView: View) : super(itemView) {
            titleView = itemView.findViewById(R.id.text_title) as TextView
            pictoDiapoView = itemView.findViewById(R.id.pictoDiapoView) as ImageView
            pictoVideoView = itemView.findViewById(R.id.pictoVideoView) as ImageView
            shapeVideoView = itemView.findViewById(R.id.shapeVideoView) as View
            imageHolder = itemView.findViewById(R.id.imageHolder) as RelativeLayout
            imageView = itemView.findViewById(R.id.image) as MaskedImageView
            dayView = itemView.findViewById(R.id.dayView) as TextView
            hourView = itemView.findViewById(R.id.hourView) as TextView

            layoutSponso = itemView.findViewById(R.id.layoutSponso) as View
            logoSponso = itemView.findViewById(R.id.logoSponso) as ImageView
            sepTitle = itemView.findViewById(R.id.sepTitle) as View
            baseView = itemView.findViewById(R.id.baseView) as View?

        }
    }

    class ViewHolderNativeCPC(view: View) : EndlessAdapter.ItemViewHolder(view) {
        val titleView: TextView
        val imageView: MaskedImageView
        val baseView: View?

        init {
            titleView = itemView.findViewById(R.id.text_title) as TextView
            imageView = itemView.findViewById(R.id.image) as MaskedImageView
            baseView = itemView.findViewById(R.id.baseView) as View?
        }
    }

    /**
     * Binds exactly like a data row, because it is a ViewHolderData, and also loads an ad into
     * ligAdView.
     */
    class ViewHolderLiga(itemView: View) : ViewHolderData(itemView) {
        val ligAdView: LigAdView

        init {
            ligAdView = itemView.findViewById(R.id.ligAdView) as LigAdView
        }
    }

    /**
     * Holds the banner ViewPager, its indicator strip and the container whose ratio sets the
     * header height.
     */
    class ViewHolderHeader(view: View) : EndlessAdapter.ItemViewHolder(view) {
        val viewPager: ViewPager
        val viewPagerIndicator: LinearLayout
        val viewPagerContainer: SquareRelativeLayout

        init {
            viewPager = itemView.findViewById(R.id.viewpager) as ViewPager
            viewPagerIndicator = itemView.findViewById(R.id.viewpager_indicator) as LinearLayout
            viewPagerContainer = itemView.findViewById(R.id.viewpager_container) as SquareRelativeLayout
        }
    }

    /**
     * The checks run in order, so position 0 on the home fragment is always the pager header. For
     * example, on home with selection off, positions 6 and 12 are header-home rows and 4 is the
     * TYPE_LIGA row. Every other position is native CPC or data, depending on the article that
     * getItem returns.
     */
    override fun getItemViewType2(position: Int): Int {
        return when {
            isHomeFragment && position == 0 -> TYPE_HEADER
            isHeaderNeeded && position % 6 == 0 -> TYPE_HEADER_HOME
            position == 4 -> TYPE_LIGA
            else -> {
                val item = getItem(position)
                if (item != null && item.isNativeCpc) {
                    TYPE_NATIVE_CPC
                } else {
                    TYPE_DATA
                }
            }
        }
    }

    /**
     * Counts articles only, while getTotalCount adds the pager row.
     */
    override fun getItemCount2(): Int {
        return mArticleList.size
    }

    override fun getTotalCount(): Int {
        // On the home fragment the pager header is one more row.
        return if (isHomeFragment) mArticleList.size + 1 else mArticleList.size
    }

    /**
     * Stops the animation on the recycled view and drops its entry using the position stored in
     * the view's animation tag, so animRunning does not keep growing.
     */
    override fun onViewRecycled2(holder: EndlessAdapter.ItemViewHolder) {
        if (holder is ViewHolderData) {
            holder.itemView.clearAnimation()
            val animPos = holder.itemView.getTag(R.id.animation) as Int?
            if (animPos != null) {
                animRunning.remove(animPos)
            }
        }
    }

    override fun onViewAttached(holder: EndlessAdapter.ItemViewHolder) {
    }

    override fun onViewDetached(holder: EndlessAdapter.ItemViewHolder) {
    }

    /**
     * TYPE_HEADER_HOME and TYPE_DATA both use the item_article layout and ViewHolderData; the
     * header-home variant only gets a larger image holder and smaller text.
     */
    override fun onCreateViewHolder2(parent: ViewGroup, viewType: Int): EndlessAdapter.ItemViewHolder {

        val ret: EndlessAdapter.ItemViewHolder
        if (viewType == TYPE_HEADER) {

            val infl = inflater.inflate(R.layout.item_article_header, parent, false)
            ret = ViewHolderHeader(infl)

            // On large screens the ratio is divided by the tablet page width: 1.3538 / 0.30 gives
            // about 4.51.
            var ratioHeader = 1.3538
            if (islarge) {
                ratioHeader *= 1 / TABLET_PAGER_PAGE_WIDTH
            }
            ret.viewPagerContainer.setRatio(ratioHeader.toFloat())
            return ret
        } else if (viewType == TYPE_NATIVE_CPC) {
            val infl = inflater.inflate(R.layout.item_article_native_cpc, parent, false)
            ret = ViewHolderNativeCPC(infl)
            ret.itemView.setOnClickListener(onItemClick)
            ret.imageView.release()
            return ret
        } else if (viewType == TYPE_LIGA) {
            val infl = inflater.inflate(R.layout.item_article_liga, parent, false)
            ret = ViewHolderLiga(infl)
            ret.itemView.setOnClickListener(onItemClick)
            ret.imageView.release()
            return ret
        } else {
            val infl = inflater.inflate(R.layout.item_article, parent, false)
            ret = ViewHolderData(infl)
            ret.itemView.setOnClickListener(onItemClick)
            ret.imageView.release()
            if (viewType == TYPE_HEADER_HOME) {
                val imageHolderCWP = ret.imageHolder.layoutParams
                imageHolderCWP.width = mContext.resources.getDimension(R.dimen.item_header_article_width).toInt()
                imageHolderCWP.height = mContext.resources.getDimension(R.dimen.item_header_article_height).toInt()

                ret.dayView.textSize = 13f
                ret.hourView.textSize = 13f
                ret.titleView.textSize = 14f

                ret.imageHolder.layoutParams = imageHolderCWP

            }

            return ret
        }


    }

    /**
     * The item's layout params must be StaggeredGridLayoutManager.LayoutParams, or the cast fails;
     * data rows take one span and the pager header takes the full width.
     */
    override fun onBindViewHolder2(viewHolder: EndlessAdapter.ItemViewHolder, position: Int) {
        val params = viewHolder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        if (viewHolder is ViewHolderData) {

            //normal case

            params.isFullSpan = false
            // A null article, such as an index outside the list, leaves the row as it was.
            val article = getItem(position)
            article ?: return

            viewHolder.itemView.tag = article
            viewHolder.titleView.text = article.key
            viewHolder.dayView.text = article.day
            viewHolder.hourView.text = article.time
            viewHolder.pictoVideoView.visibility = if (article.isVideoLaencoder) View.VISIBLE else View.GONE
            viewHolder.pictoDiapoView.visibility = if (article.isDiaporama) View.VISIBLE else View.GONE
            viewHolder.shapeVideoView.visibility = if (article.isVideoLaencoder) View.VISIBLE else View.GONE

            // The image height follows from the width, so a width of 400 px asks for a 295 px high
            // image (400 / 1.3538 = 295.46, truncated).
            ImageLoader.loadImage(mContext, viewHolder.imageView, DisplayUtils.buildImageUrl(width, (width / 1.3538).toInt(), article.summary, mContext), R.drawable.placeholder_small)

            // When the article has a video URL, that URL is loaded as a 24 dp high image into the
            // sponso logo, the title is held to two lines and the separator is hidden. Otherwise
            // the title gets three lines.
            if (article.hasVideoUrl()) {
                viewHolder.titleView.maxLines = 2
                val height = DisplayUtils.dpToPx(24f, mContext.resources)
                val path = DisplayUtils.buildImageUrl(width, height, article.videoUrl, mContext)
                ImageLoader.loadImage(mContext, viewHolder.logoSponso, path, 0)
                viewHolder.layoutSponso.visibility = View.VISIBLE
                viewHolder.layoutSponso.visibility = View.VISIBLE
                viewHolder.sepTitle.visibility = View.GONE
            } else {
                viewHolder.titleView.maxLines = 3
                viewHolder.layoutSponso.visibility = View.GONE
                viewHolder.sepTitle.visibility = View.VISIBLE
            }



            // Only the selected position gets a 10 dp elevation; every other row is set back to 0,
            // so a recycled view does not keep the elevation of a row it showed before.
            if (selectionNeeded) {
                if (selectedPosition == position) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        viewHolder.itemView.elevation = DisplayUtils.dpToPx(10f, mContext.resources).toFloat()
                    }
                    viewHolder.baseView?.isSelected = false
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        viewHolder.itemView.elevation = DisplayUtils.dpToPx(0f, mContext.resources).toFloat()
                    }
                    viewHolder.baseView?.isSelected = true
                }
            }


            // Rows are animated only on screens that are not large.
            if (!islarge) {
                setAnimation(viewHolder.itemView, position)
            }

            if (viewHolder is ViewHolderLiga) {
                // The context passed to the constructor must be an Activity here, or the cast
                // throws.
                viewHolder.ligAdView.loadAd(mContext as Activity, 94330)
            }

        } else if (viewHolder is ViewHolderNativeCPC) {
            //Native
            val cpc: Article? = getItem(position)
            cpc ?: return

            val category = cpc.category
            // The map is used as a set, so each category is tracked once per article list;
            // setArticleList clears it so that tracking starts again.
            if (category != null && mapUrlComptage[category] == null) {
                mapUrlComptage[category] = category
                ContentRepository.getInstance(mContext).trackCpc(category)
            }

            viewHolder.itemView.tag = cpc
            viewHolder.titleView.text = cpc.key
            ImageLoader.loadImage(mContext, viewHolder.imageView, DisplayUtils.buildImageUrl(width, (width / 1.3538).toInt(), cpc.summary, mContext), R.drawable.placeholder_small)

        } else if (viewHolder is ViewHolderHeader) {

            params.isFullSpan = true
            val headerPager = viewHolder
            val pager = headerPager.viewPager
            // The pager adapter is built on the first bind and then only when setPagerDiapoList
            // has asked for it; the old adapter's sliding is cancelled first so two adapters never
            // slide the same pager.
            if (pager.adapter == null || needPagerRefresh) {
                needPagerRefresh = false
                if (pager.adapter != null) {
                    (pager.adapter as BannerPagerAdapter).cancelSlide()
                }

                pager.adapter = BannerPagerAdapter(
                        mContext, pager, onItemClick, headerPager.viewPagerIndicator, this.mPagerDiapoList,
                        if (islarge) TABLET_PAGER_PAGE_WIDTH else 1.0f)
            }
        }

    }

    /**
     * Only a position beyond the furthest one animated so far slides in, so scrolling back up
     * never replays it. When noAnimOnStart is set, the first call starts the 600 ms delay. Rows
     * bound before it ends still move lastPosition forward, so they never animate later.
     */
    private fun setAnimation(viewToAnimate: View, position: Int) {


        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            lastPosition = position

            if (noAnimOnStart) {
                if (!handlerDelay.hasMessages(0)) {
                    handlerDelay.sendEmptyMessageDelayed(0, 600)
                }
                if (!appearOk) {
                    return
                }
            }

            val animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_top)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(arg0: Animation) {}

                override fun onAnimationRepeat(arg0: Animation) {}

                override fun onAnimationEnd(arg0: Animation) {
                    animRunning.remove(position)
                }
            })
            // Animations that overlap are staggered: with 1, 2, or 3 or more still running, the
            // offset is 40, about 56 or about 69 ms (40 times the square root of the count, which
            // stops at 3).
            if (animRunning.size() > 0) {
                animation.startOffset = (40 * Math.sqrt(Math.min(animRunning.size(), 3).toDouble())).toLong()
            }
            animRunning.put(position, animation)
            viewToAnimate.setTag(R.id.animation, position)
            viewToAnimate.animation = animation
        }
    }

    /**
     * On the home fragment, position 0 is the pager row, so position 1 maps to index 0 and
     * position 0 maps to -1, which returns null like any index outside the list.
     */
    override fun getItem(position: Int): Article? {
        var idx: Int
        idx = if (isHomeFragment) position - 1 else position
        if (idx < 0 || idx >= mArticleList.size) return null

        return mArticleList[idx]
    }

    /**
     * Replacing the list resets lastPosition and appearOk so the new rows animate again; it
     * notifies no rows itself, and loaderNeeded only turns the master adapter's auto-load on or
     * off.
     */
    fun setArticleList(articleList: List<Article>, loaderNeeded: Boolean) {
        this.mArticleList = ArrayList(articleList)
        mapUrlComptage = HashMap()

        this.lastPosition = -1;
        appearOk = false
        masterAdapter?.setAutoLoad(loaderNeeded)
    }

    /**
     * Appends to the adapter's own copy; positions already bound keep their animation state.
     */
    fun addArticleList(articleList: List<Article>, loaderNeeded: Boolean) {
        this.mArticleList.addAll(articleList)
        masterAdapter?.setAutoLoad(loaderNeeded)
    }

    /**
     * Row 0 is always the one notified, since that is where the pager header sits on the home
     * fragment.
     */
    fun setPagerDiapoList(pagerDiapoList: List<Article>) {
        this.needPagerRefresh = true
        this.mPagerDiapoList = pagerDiapoList
        masterAdapter?.notifyItemChanged(0);
    }

    override fun onDetach() {

    }

    fun setMasterAdapter(masterAdapter: EndlessAdapter) {
        this.masterAdapter = masterAdapter
    }

    /**
     * Both the old and the new position are notified so that each row is bound again with the
     * right elevation and selected state.
     */
    fun setSelection(position: Int) {
        masterAdapter?.notifyItemChanged(selectedPosition);
        this.selectedPosition = position;
        masterAdapter?.notifyItemChanged(selectedPosition);
    }

    companion object {

        private val TAG = "ArticleAdapter"
        private val TYPE_HEADER_HOME = 0
        private val TYPE_HEADER = 1
        private val TYPE_DATA = 2
        private val TYPE_NATIVE_CPC = 3
        private val TYPE_LIGA = 4
        /**
         * Fraction of a page the banner pager gives each page on large screens, compared with 1.0
         * elsewhere; it also scales the header ratio.
         */
        private val TABLET_PAGER_PAGE_WIDTH = 0.30f
    }


}
