/*
 * Shows one article as a page inside a pager: a header with title, date and image, the article
 * body in a WebView built from an HTML template, an optional photo grid, related articles and an
 * ad WebView. The host calls initView, initPreData and initData, and a TvPresenter created in
 * onCreateView calls back through the ArticleActionsView methods. Once the body WebView has been
 * measured, a pre-draw listener sets isWebViewLoaded, requests related programs and loads the ad
 * blocks. Both WebViews share one lazily built CustomWebViewClient. onViewCreated registers
 * webViewPub with TaboolaJs, and onDestroyView unregisters it, detaches the presenter and destroys
 * both WebViews.
 */
package com.tallelia.apublic.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.tallelia.apublic.R
import com.tallelia.apublic.adapter.ArticleAdapter
import com.tallelia.apublic.adapter.GalleryThumbAdapter
import com.tallelia.apublic.custom.CustomParallaxScrollView
import com.tallelia.apublic.custom.CustomWebViewClient
import com.tallelia.apublic.custom.OutlineItemDecoration
import com.tallelia.apublic.custom.FullscreenChromeClient
import com.tallelia.apublic.custom.VideoEnabledWebView
import com.tallelia.apublic.data.ContentRepository
import com.tallelia.apublic.data.model.content.Article
import com.tallelia.apublic.master.CustomApp
import com.tallelia.apublic.master.MasterPagerActivity
import com.tallelia.apublic.master.MasterPagerFragment
import com.tallelia.apublic.presenter.TvPresenter
import com.tallelia.apublic.presenter.HomePresenter
import com.tallelia.apublic.ui.activity.GalleryPhotosActivity
import com.tallelia.apublic.ui.activity.PagerActivity
import com.tallelia.apublic.ui.activity.PlayerActivity
import com.tallelia.apublic.ui.activity.VdmActivity
import com.tallelia.apublic.ui.activity.VoteResultActivity
import com.tallelia.apublic.util.AssetUtils
import com.tallelia.apublic.util.ImageLoader
import com.tallelia.apublic.util.TagHelper
import com.tallelia.apublic.util.DisplayUtils
import com.tallelia.apublic.view.ArticleActionsView
import com.cyratra.android.js.OnRenderListener
import com.cyratra.android.js.TaboolaJs

class ArticleFragment : MasterPagerFragment(), ArticleActionsView {

  /**
   * Read from the "article" argument that newInstance writes; the first access casts it, so the
   * fragment must be created with that key set.
   */
  private val article: Article by lazy { arguments?.getSerializable("article") as Article }
  private val ratioGallery = 2.42

  /**
   * Width in pixels used to size the header, zapping and sponsor images, set once in onCreateView.
   */
  private var width: Int = 0
  /**
   * Drawable resource used as the placeholder for later image loads; 0 means no placeholder.
   */
  private var resAttente: Int = 0
  /**
   * Set in onPause and cleared in onResume, so tracking is re-sent only when the fragment comes
   * back from a pause, not on its first resume.
   */
  private var hasBeenPaused: Boolean = false
  /**
   * Stays false until the pre-draw listener sees the body WebView measured; showRating only sends
   * font scaling to the page script after that.
   */
  private var isWebViewLoaded: Boolean = false
  private var taboolaHitSent: Boolean = false
  /**
   * Value handed over through showMessage and passed to PlayerActivity as the "preroll" extra.
   */
  private var tagVideo: String? = null

  private var presenter: TvPresenter? = null

  /**
   * Built on first access with the current activity and shared by webViewPub and webViewArticle.
   */
  private val webViewClient: CustomWebViewClient by lazy { CustomWebViewClient(activity, article) }
  private var webChromeClient: FullscreenChromeClient? = null
  internal var scrollView: CustomParallaxScrollView? = null
  internal var webViewPub: VideoEnabledWebView? = null
  internal var commentButton: Button? = null
  internal var vdmButton: Button? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    super.onCreateView(inflater, container, savedInstanceState)

    // The flags are reset here because a fragment instance can get a new view after its old view
    // was destroyed.
    hasBeenPaused = false
    taboolaHitSent = false
    isWebViewLoaded = false

    // On tablets the width comes from half the pager width, scaled: a pagerWidth of 1000 px gives
    // 500, then 500 × 1.3538 = 676.9, truncated to 676.
    if (DisplayUtils.isTablet(context)) {
      val width = resources.getDimension(R.dimen.pagerWidth) / 2
      this.width = (width * 1.3538).toInt()
    } else {
      this.width = resources.displayMetrics.widthPixels
    }

    val root: View = inflater.inflate(R.layout.fragment_article, container, false)

    scrollView = root.findViewById<View>(R.id.scroll) as CustomParallaxScrollView?
    webViewPub = root.findViewById<View>(R.id.webViewPub) as VideoEnabledWebView

    commentButton = root.findViewById(R.id.btn_see_commentaire)
    vdmButton = root.findViewById(R.id.btn_vdm)

    // The presenter is created for each new view and detached again in onDestroyView; loadRating
    // is requested right away.
    presenter = TvPresenter(context)
    presenter?.attachView(this)
    presenter?.loadRating()

    // On phones the photo grid keeps a bottom margin of one action bar height so its last row
    // stays clear; on tablets the margin is 0.
    val gridPhotos = root.findViewById<RecyclerView>(R.id.gridPhotos)
    (gridPhotos.layoutParams as RelativeLayout.LayoutParams).bottomMargin = if (!DisplayUtils.isTablet(context)) getActionBarSize() else 0

    commentButton?.setOnClickListener{
      (activity as PagerActivity?)?.onCommentaireClick(root)
      TagHelper.pushNavigation("Article", "clique bouton Commentaire en bas d'article")
    }

    return root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Pairs with the unregisterWebView call in onDestroyView, which runs against the same
    // webViewPub instance.
    val taboolaJs = TaboolaJs.getInstance()
    taboolaJs.registerWebView(webViewPub as WebView, ArticleTaboolaListener())
  }

  /**
   * Asks the hosting PagerActivity to load the bottom ad for this article; nothing happens if the
   * activity is not attached.
   */
  private fun reloadPubBottom() {
    (activity as PagerActivity?)?.loadPubBottom(article)
  }

  private fun reloadPubInWebView() {
    // Commentable articles get no in-page ad block at all.
    if (article.isCommentable) return

    val directory = if (DisplayUtils.isTablet(context)) "tab" else "mob"
    // The checks run in order, so a locked article uses the vdm block even when it is also a video
    // or a gallery. A tablet news article, for example, reads "tab_bloc_news_pub.html". A missing
    // asset becomes an empty string.
    val asset = when {
      article.isLocked -> AssetUtils.readAsset("${directory}_bloc_vdm_pub.html", context)
      article.isVideoLaencoder -> AssetUtils.readAsset("${directory}_bloc_video_pub.html", context)
      article.isDiaporama -> AssetUtils.readAsset("${directory}_bloc_diapo_pub.html", context)
      else -> AssetUtils.readAsset("${directory}_bloc_news_pub.html", context)
    } ?: ""

    // The trim drops every character at or below a space, so an asset holding only whitespace or
    // control characters counts as empty and the ad layout is hidden.
    if (asset.trim { it <= ' ' }.isEmpty()) {
      view?.findViewById<View>(R.id.layoutPub)?.visibility = View.GONE
      return
    } else {
      view?.findViewById<View>(R.id.layoutPub)?.visibility = View.VISIBLE
    }

    val videoLayout = view?.findViewById<ViewGroup>(R.id.videoLayout) as ViewGroup
    // The fullscreen client needs the scroll view and the video container so the ad's video can go
    // fullscreen; each toggle is passed on to PagerActivity.onFullscreenToggled.
    webChromeClient = FullscreenChromeClient(scrollView, videoLayout, null, webViewPub)
    webChromeClient?.setFullscreenListener{
      (activity as PagerActivity?)?.onFullscreenToggled(it)
    }

    webViewPub?.apply {
      settings?.apply {
        javaScriptEnabled = true
        domStorageEnabled = true
      }

      try {
        // The user agent gets " LAMobile<app name>/<versionCode>/TABLETTE" or ".../MOBILE"
        // appended. If the package lookup fails, only the stack trace is printed and the default
        // agent is kept.
        activity?.let { activity ->
          val version = activity.applicationContext.packageManager.getPackageInfo(activity.packageName, 0).versionCode.toString()
          val option = if (DisplayUtils.isTablet(this@ArticleFragment.context)) "TABLETTE" else "MOBILE"

          if (settings != null) {
            settings.userAgentString = "${settings?.userAgentString} LAMobile${activity.getString(R.string.app_name)}/${version}/${option}"
          }
        }
      } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
      }

      settings?.javaScriptCanOpenWindowsAutomatically = true
      webChromeClient = this@ArticleFragment.webChromeClient
      // Third-party cookies can only be allowed per WebView from Lollipop on, so older devices get
      // only the global cookie switch.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
      }
      CookieManager.getInstance().setAcceptCookie(true)
      webViewClient = this@ArticleFragment.webViewClient

      val baseUrl = article.url
      // The "#URL#" marker in the ad template is replaced by the article URL before the HTML is
      // loaded against a fixed base URL.
      loadDataWithBaseURL("http://www.magazine.example", asset.replace("#URL#", baseUrl), "text/html", "utf-8", null)
    }
  }

  override fun initView() {
    // Every init step returns early when the view is gone, so a late call after onDestroyView does
    // nothing.
    val root = view ?: return

    root.findViewById<View>(R.id.parallaxView).visibility = if (article.isDiaporama) View.INVISIBLE else View.VISIBLE
    root.findViewById<View>(R.id.gridPhotos).visibility = if (article.isDiaporama) View.VISIBLE else View.GONE

    // A gallery turns on the scroll view gap only when it has more photos than fit: for example 15
    // photos on a phone is more than 12, so the gap is enabled.
    val maxItems = if (DisplayUtils.isTablet(context)) 8 else 12
    scrollView?.setGapEnabled(article.isDiaporama && article.count > maxItems)

    // Applies the rating currently held by PagerActivity to the header text sizes; showRating
    // expects it to be non-null.
    showRating((activity as PagerActivity?)?.rating)

    root.findViewById<TextView>(R.id.text_title).text = article.key
    root.findViewById<TextView>(R.id.dayView).text = article.day
    root.findViewById<TextView>(R.id.hourView).text = article.time
    root.findViewById<TextView>(R.id.copyView).text = article.copyrightText

    if (article.isDiaporama) {
      root.findViewById<View>(R.id.parallaxView).visibility = View.INVISIBLE
      root.findViewById<View>(R.id.nbPhotos).visibility = View.VISIBLE
      root.findViewById<View>(R.id.gridPhotos).visibility = View.VISIBLE
      root.findViewById<TextView>(R.id.nbPhotos).text = "${article.count} PHOTOS"

      if (article.isDiaporamaVote) {
        root.findViewById<View>(R.id.showDiapoVoteResult).visibility = View.VISIBLE
      }
    } else if (article.isVideoLaencoder) {
      // Transition names built from the article id let shared-element transitions find the
      // matching video shape and icon in the list view.
      ViewCompat.setTransitionName(root.findViewById(R.id.shapeVideoView), "shape-" + article.id)
      ViewCompat.setTransitionName(root.findViewById(R.id.pictoVideoView),"pictoVideo-" + article.id)
      root.findViewById<View>(R.id.shapeVideoView).visibility = View.VISIBLE
      root.findViewById<View>(R.id.pictoVideoView).visibility = View.VISIBLE
    }

    // A video URL shows both sponsor blocks; their logos are loaded from videoUrl at 44 dp tall.
    if (article.hasVideoUrl()) {
      root.findViewById<View>(R.id.layoutSponso).visibility = View.VISIBLE
      root.findViewById<View>(R.id.layoutSponsoBottom).visibility = View.VISIBLE

      val logoWidth = DisplayUtils.dpToPx(44f, resources)
      ImageLoader.loadImage(context, root.findViewById<ImageView>(R.id.logoSponso), DisplayUtils.buildImageUrl(width, logoWidth, article.videoUrl, context), 0)
      ImageLoader.loadImage(context, root.findViewById<ImageView>(R.id.logoSponsoBottom), DisplayUtils.buildImageUrl(width, logoWidth, article.videoUrl, context), 0)
    }

    ViewCompat.setTransitionName(root.findViewById(R.id.image),"image-" + article.id)
    // Tags the image layout with this page's index, e.g. "index-3", so the page's view can be
    // looked up by tag.
    root.findViewById<View>(R.id.layoutImage).tag = "index-" + index

    resAttente = if (DisplayUtils.isTablet(context)) R.drawable.placeholder_big else R.drawable.placeholder_medium

    // Only the page opened first runs this block, and the argument is set back to false so it runs
    // once. If the entry animation has not ended, the cached placeholder bitmap is shown on
    // Lollipop and later, and resAttente becomes 0 so no other placeholder replaces it before the
    // postponed transition starts.
    if (arguments?.getBoolean("isCurrent") == true) {
      if (!isAnimEnded) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          ImageLoader.getPlaceholder()?.let {
            root.findViewById<ImageView>(R.id.image).setImageBitmap(it)
            resAttente = 0
          }
        }
        activity?.let { ActivityCompat.startPostponedEnterTransition(it) }
      }
      showRelatedAndTrack()
      arguments?.putBoolean("isCurrent", false)
      // Has no effect for now, since onPageFocusedAndIdle has an empty body.
      onPageFocusedAndIdle()
    }
  }

  /**
   * Shows the spinner, then loads either the blurred header image or the gallery photos through
   * the presenter.
   */
  override fun initPreData() {
    val root = view ?: return
    root.findViewById<View>(R.id.progress).visibility = View.VISIBLE

    if (!article.isDiaporama) {
      // The header image height is the width divided by 1.3538: 1080 px wide gives 797 px tall.
      ImageLoader.loadImage(context, root.findViewById<ImageView>(R.id.imageBlurre),
        DisplayUtils.buildImageUrl(width, (width / 1.3538).toInt(),
          article.summary, context, true), null, resAttente, true, true, false)

    } else {
      // The vote-result button stays disabled until showEmpty turns it back on and fills the grid.
      root.findViewById<View>(R.id.progressGrid).visibility = View.VISIBLE
      // The vote result button stays disabled until showEmpty re-enables it once the photos are
      // loaded.
      root.findViewById<View>(R.id.showDiapoVoteResult).isEnabled = false

      // load the photos of the gallery
      presenter?.loadPhotos(article)
    }
  }

  override fun initData() {
    view?.let { root ->

      if (article.selectedIndex < 0) {
        // A negative selectedIndex makes the presenter fetch the comment data; removeArticle later
        // uses selectedIndex as the comment count.
        presenter?.removeComment(article)
      }
      if (article.isVideoLaencoder) {
        presenter?.loadTvInfo(article.legend)
      }

      val currentRating = (activity as PagerActivity?)?.rating
      // The page width handed to the iframe resizing is the fragment width minus a 30 dp margin,
      // converted with pxToDp.
      val widthPx = DisplayUtils.pxToDp(width - DisplayUtils.dpToPx(30f, resources), resources)

      root.findViewById<WebView>(R.id.webViewArticle).apply {
        // A locked article shows only bodyPreview until PagerActivity reports that vdm is
        // unlocked.
        val locked = article.isLocked && !(activity as PagerActivity).isVdmUnlocked
        val body = if (locked) article.bodyPreview else article.body

        // Each placeholder in the template is replaced with plain string substitution: __FACTOR__
        // receives the current rating as text, or "null" when there is none.
        var html = AssetUtils.readAsset("article_template.html", activity)
          .replace("__SIZE__", resources.getInteger(R.integer.webViewSize).toString())
          .replace("__FACTOR__", currentRating?.toString() + "")
          .replace("__HEADLINE__", article.description)
          .replace("__BODY__", DisplayUtils.replaceIframeDimensions(body, widthPx, Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB))
          .replace("__PADDING_BOTTOM__", "0")

        // Falls back to a fixed base URL when the article has no URL, so relative links in the
        // body still resolve.
        loadDataWithBaseURL(if (article.url.isNullOrEmpty()) "http://www.magazine.example" else article.url, html, "text/html", "utf-8", null)
        // Applies the current font scale right after loading; showRating sends later changes only
        // once isWebViewLoaded is set.
        loadUrl("javascript:scaleWebViewFonts($currentRating)")
        settings.javaScriptEnabled = true

        try {
          activity?.let { activity ->
            val version = activity.applicationContext.packageManager.getPackageInfo(activity.packageName, 0).versionCode.toString()
            val option = if (DisplayUtils.isTablet(this@ArticleFragment.context)) "TABLETTE" else "MOBILE"

            settings.userAgentString = "${settings.userAgentString} LAMobile${getString(R.string.app_name)}/${version}/${option}"
          }
        } catch (e: PackageManager.NameNotFoundException) {
          e.printStackTrace()
        }

        settings.domStorageEnabled = true
        val webViewClient0 = this@ArticleFragment.webViewClient
        webViewClient = webViewClient0
        webChromeClient = WebChromeClient()
        // The listener waits for the WebView's first non-zero measure before it shows the rest of
        // the page.
        viewTreeObserver.addOnPreDrawListener(ArticlePreDrawListener(this, root, locked, this@ArticleFragment))
      }
    }

    initEvents()
  }

  /**
   * Runs once per body WebView: on the first pre-draw with a measured height it removes itself,
   * hides the spinner, sets up the vdm or related content, then marks the WebView loaded and
   * starts the ad loads.
   */
  class ArticlePreDrawListener(private val webView: WebView, private val root: View,
                               private val isVdm: Boolean, private val fragment: ArticleFragment
  ) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
      if (webView.measuredHeight != 0) {
        // Returning false skips this draw pass while the listener stays registered, so it tries
        // again on the next pass.
        if (fragment.view == null) return false
        webView.viewTreeObserver.removeOnPreDrawListener(this)
        root.findViewById<View>(R.id.progress).visibility = View.GONE

        // Articles locked behind vdm get the external vdm app button, an extra vdm entry and 3
        // related programs on phones (4 on tablets). Unlocked articles get 5 on phones (4 on
        // tablets) and, unless commentable, the public TV item.
        if (isVdm) {
          fragment.vdmButton?.visibility = View.VISIBLE
          fragment.vdmButton?.setOnClickListener {
            try {
              val vdmPlusIntent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse("http://short.example/vdm-app") }
              fragment.startActivity(vdmPlusIntent)
              // Turns off the next ad before the app is left through the external link.
              CustomApp.disableNextAd(true)
              TagHelper.pushATEvent("Partenaire::VDM::${fragment.article.key}::AppVDM")
            } catch (e: ActivityNotFoundException) {
              e.printStackTrace()
            }
          }

          root.findViewById<TextView>(R.id.relatedText1).text = "À LIRE "
          root.findViewById<TextView>(R.id.relatedText2).text = "AUSSI"
          root.findViewById<View>(R.id.vdmPlusRelated).visibility = View.VISIBLE
          root.findViewById<View>(R.id.vdmPlusRelated).setOnClickListener {
            fragment.startActivity(Intent(fragment.context, VdmActivity::class.java))
          }

          fragment.presenter?.loadPrograms(fragment.article.key, if (!DisplayUtils.isTablet(fragment.context)) 3 else 4)
        } else if (!fragment.article.isLocked) {
          fragment.presenter?.loadPrograms(fragment.article.key, if (!DisplayUtils.isTablet(fragment.context)) 5 else 4)
          if (!fragment.article.isCommentable) {
            fragment.presenter?.loadPublicTv()
          }
        }

        // Setting this flag lets showRating start forwarding the rating to the page script.
        fragment.isWebViewLoaded = true
        fragment.reloadPubInWebView()
        fragment.reloadPubBottom()
      }
      return true
    }
  }

  /**
   * Runs the same ad loads that the pre-draw listener would run, for pages whose data was already
   * handled.
   */
  override fun onDataAlreadyProcessed() {
    reloadPubInWebView()
    reloadPubBottom()
  }

  /**
   * Sends tracking for this page and tells the pager activity that the page changed.
   */
  override fun onPageSelected() {
    showRelatedAndTrack()
    (activity as MasterPagerActivity).onPageChanged()
  }

  override fun onPageFocusedAndIdle() {
  }

  // ------------- INIT EVENTS ----------------------------------------

  private fun initEvents() {
    val root = view ?: return

    // Tapping the image opens the player for video articles, with the preroll tag from showMessage
    // and no preroll for commentable ones; any other article opens the photo gallery.
    root.findViewById<View>(R.id.image).setOnClickListener {
      if (article.isVideoLaencoder) {
        val intent = Intent(activity, PlayerActivity::class.java)
          .putExtra("noPreroll", article.isCommentable)
          .putExtra("article", article)
          .putExtra("preroll", tagVideo)
          .putExtra("source", if (DisplayUtils.isLargeScreen(activity)) article.headline else article.title)

        startActivity(intent)
        context?.let {
          FirebaseAnalytics.getInstance(it).logEvent("LectureVideo", null)
        }
      } else {
        val intent = Intent(activity, GalleryPhotosActivity::class.java)
          .putExtra("item", article)
          .putExtra("section", (activity as PagerActivity).section)

        startActivity(intent)
      }
    }

    root.findViewById<View>(R.id.showDiapoVoteResult).setOnClickListener {
      val intent = Intent(activity, VoteResultActivity::class.java)
        .putExtra("article", article)

      startActivity(intent)
    }
  }

  // ------------- SHOW RELATED ----------------------------------------

  private fun showRelatedAndTrack() {
    // Sends the content tag, the page tag and one Firebase and Adjust event chosen by type:
    // gallery or gallery-vote, video, or plain news.
    TagHelper.pushTag("Contenu", (activity as PagerActivity).section, article.key, null, null,
        article.position.toString(), article.type, article.thumbnail, article.source, article.url)

    val sectionName = (activity as PagerActivity).section
    // Locked articles are filed under "VDM People"; any other section name is capitalized, e.g.
    // "sPORT" becomes "Sport".
    val section = if (article.isLocked) "VDM People" else sectionName.substring(0, 1).toUpperCase() + sectionName.substring(1).toLowerCase()

    TagHelper.pushATPage(article.id.toString(), article.type, sectionName, article.analyticsKey,
          article.url, article.keywords, article.dayKey, section, article.key)

    if (!article.isDiaporama && !article.isDiaporamaVote) {
      if (article.isVideoLaencoder) {
        context?.let {
          FirebaseAnalytics.getInstance(it).logEvent("ConsultationNewsVideo", null)
        }
        TagHelper.pushAdjustEvent("ContenuVideo")
      } else {
        context?.let {
          FirebaseAnalytics.getInstance(it).logEvent("ConsultationNews", null)
        }
        TagHelper.pushAdjustEvent("ContenuNews")
      }
    } else {
      context?.let {
        FirebaseAnalytics.getInstance(it).logEvent("ConsultationNewsPhoto", null)
      }
      TagHelper.pushAdjustEvent("ContenuPhotos")
    }
  }

  /**
   * Builds a webapp URI from the view's String tag and resolves it through HomePresenter; a null
   * intent or a missing handler leaves the screen as it is.
   */
  private val onVdmClick = View.OnClickListener { v ->
    (v.tag as String?)?.let {
      HomePresenter.resolveIntent(activity, "ipublic://webapp/$it")?.let { intent ->
        try {
          startActivity(intent)
        } catch (e: ActivityNotFoundException) {
          e.printStackTrace()
        }
      }
    }
  }

  /**
   * Replaces the repository's home tabs with a list holding only the tapped article, then opens a
   * new PagerActivity on it without animation.
   */
  private val onArticleClick = View.OnClickListener { v -> (v.tag as Article?)?.let {
    val newArticle = arrayListOf(it)

    ContentRepository.getInstance(context).setHomeTabs(newArticle)
    val tabIntent = Intent(context, PagerActivity::class.java)
      .putExtra("noAnim", true)
      .putExtra("fromVdm", true)
      .putExtra("article", it)

    startActivity(tabIntent)
  } }

  override fun showArticles(articles: List<Article>?) {
    // Null or empty results leave the related block hidden.
    if (articles.isNullOrEmpty()) return
    val root = view ?: return

    root.findViewById<View>(R.id.layoutNewsRelated).visibility = View.VISIBLE
    // The block is inflated again on each call so that the item ids below refer to fresh views.
    root.findViewById<LinearLayout>(R.id.conteneurNewsRelated).apply {
      removeAllViewsInLayout()
      addView(LayoutInflater.from(activity).inflate(R.layout.include_news_related, this, false))
    }

    // Phones have five slots and tablets four. With 3 articles, slots 1–3 are filled and the rest
    // are set to GONE.
    val ids = if (DisplayUtils.isTablet(context)) {
      intArrayOf(R.id.item1, R.id.item2, R.id.item3, R.id.item4)
    } else {
      intArrayOf(R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5)
    }

    val relatedWidth = resources.getDimension(R.dimen.item_header_article_width).toInt()

    for (i in ids.indices) {
      val view = root.findViewById<View>(ids[i])
      if (i < articles.size) {
        view.visibility = View.VISIBLE
        val viewHolder = ArticleAdapter.ViewHolderData(view)
        viewHolder.itemView.tag = articles[i]
        viewHolder.itemView.setOnClickListener(onArticleClick)
        viewHolder.titleView.text = articles[i].key
        viewHolder.dayView.text = articles[i].day
        viewHolder.hourView.text = articles[i].time
        viewHolder.pictoVideoView.visibility = if (articles[i].isVideoLaencoder) View.VISIBLE else View.GONE
        viewHolder.pictoDiapoView.visibility = if (articles[i].isDiaporama) View.VISIBLE else View.GONE
        viewHolder.shapeVideoView.visibility = if (articles[i].isVideoLaencoder) View.VISIBLE else View.GONE
        ImageLoader.loadImage(context, viewHolder.imageView,
            DisplayUtils.buildImageUrl(relatedWidth, (relatedWidth / 1.3538).toInt(), articles[i].summary, context), R.drawable.placeholder_small)

      } else {
        view.visibility = View.GONE
      }
    }
  }

  /**
   * Reports a failed fetch only as a short toast; no view state changes.
   */
  override fun hideLoading() {
    Toast.makeText(context, "Erreur lors de la récupération.", Toast.LENGTH_SHORT).show()
  }

  /**
   * Re-enables the vote-result button disabled in initPreData and shows the gallery thumbnails in
   * a 4-column grid with a 2 dp outline around each.
   */
  override fun showEmpty() {
    val root = view ?: return
    root.findViewById<View>(R.id.showDiapoVoteResult).isEnabled = true
    root.findViewById<View>(R.id.progressGrid).visibility = View.GONE
    root.findViewById<RecyclerView>(R.id.gridPhotos).apply {
      layoutManager = GridLayoutManager(this@ArticleFragment.context, 4)
      this@ArticleFragment.context?.let { addItemDecoration(OutlineItemDecoration(DisplayUtils.dpToPx(2f, resources), ContextCompat.getColor(it, R.color.gris40))) }
      adapter = GalleryThumbAdapter(this@ArticleFragment.context, article, onGalleryThumbItemClick)
    }
  }

  override fun showMessage(tagVideo: String) {
    this.tagVideo = tagVideo
  }

  /**
   * Fills the zapping block from a non-null article; tapping it opens that article in the player.
   */
  override fun showArticle(zapping: Article?) {
    if (zapping == null) return
    view?.let {
      it.findViewById<View>(R.id.layoutZapping).visibility = View.VISIBLE
      it.findViewById<TextView>(R.id.titleZapping).text = zapping.key
      val imgWidth = width
      ImageLoader.loadImage(context, it.findViewById<ImageView>(R.id.imageZapping),
          DisplayUtils.buildImageUrl(imgWidth, (imgWidth / 1.3538).toInt(), zapping.summary, context, true), resAttente)

      it.findViewById<View>(R.id.layoutZapping).tag = zapping

      it.findViewById<View>(R.id.layoutZapping).setOnClickListener {
        startActivity(Intent(activity, PlayerActivity::class.java)
          .putExtra("article", zapping)
          .putExtra("source", if (DisplayUtils.isLargeScreen(activity)) zapping.headline else zapping.title)
        )
      }
    }
  }

  /**
   * Each thumbnail's Int tag is passed as "current" so the gallery opens at that photo.
   */
  private val onGalleryThumbItemClick = View.OnClickListener { v ->
    if (view == null) return@OnClickListener
    Intent(context, GalleryPhotosActivity::class.java)
            .putExtra("item", article)
            .putExtra("section", (activity as PagerActivity?)?.section)
            .putExtra("current", v.tag as Int?).let { startActivity(it) }
  }

  /**
   * Passes the comment count held in selectedIndex to PagerActivity for this page index. The
   * button shows only for a count of 0 or more on unlocked articles, and the count picks the
   * plural form, e.g. 1 gives the singular text.
   */
  override fun removeArticle(article: Article) {
    (activity ?: throw NullPointerException()).let {
      val myIndex = index
      (it as PagerActivity).setCommentCount(myIndex, article.selectedIndex)
    }

    commentButton?.apply {
      visibility = if (article.selectedIndex >= 0 && !article.isLocked) View.VISIBLE else View.GONE
      text = resources.getQuantityString(R.plurals.go_to_comments_button, article.selectedIndex, article.selectedIndex)
    }
  }

  /**
   * Scales the header text sizes by the rating: with a 20 px title dimension and a rating of 1.2,
   * the title becomes 24 px. Once the body WebView is loaded, the same factor goes to the page's
   * scaleWebViewFonts.
   */
  override fun showRating(rating: Float?) {
    val root = view ?: return

    root.findViewById<TextView>(R.id.text_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, rating!! * resources.getDimension(R.dimen.titreSize))

    root.findViewById<TextView>(R.id.dayView).setTextSize(TypedValue.COMPLEX_UNIT_PX, rating * resources.getDimension(R.dimen.infosSize))
    root.findViewById<TextView>(R.id.hourView).setTextSize(TypedValue.COMPLEX_UNIT_PX, rating * resources.getDimension(R.dimen.infosSize))

    if (isWebViewLoaded) {
      TagHelper.pushNavigation("Article", "taille de font : $rating")

      root.findViewById<WebView>(R.id.webViewArticle).loadUrl("javascript:scaleWebViewFonts($rating)")
    }
  }

  override fun onResume() {
    super.onResume()
    if (hasBeenPaused) {
      hasBeenPaused = false
      // After a pause, tracking is sent again only when this fragment is the pager's current page.
      if ((activity as PagerActivity).currentIndex == index) {
        showRelatedAndTrack()
      }
    }
  }

  override fun onPause() {
    super.onPause()
    hasBeenPaused = true
  }

  // ------------- LISTENERS ----------------------------------------

  class ArticleTaboolaListener : OnRenderListener {

    /**
     * Only logs the render outcome of the ad WebView; the page layout does not change.
     */
    override fun onRenderFailed(webView: WebView?, placementName: String?, errorMessage: String?) {
      Log.d("ArticleTaboola", "Render Failed = $errorMessage")
    }

    override fun onRenderSuccessful(webView: WebView?, placementName: String?, height: Int) {
      Log.d("ArticleTaboola", "Render Successful")
    }
  }

  /**
   * Resolves the theme's actionBarSize into pixels; returns 0 when there is no context or the
   * attribute does not resolve.
   */
  private fun getActionBarSize(): Int {
    val typedValue = TypedValue()
    context?.theme?.let { theme ->
      if (theme.resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
        return TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
      }
    }
    return 0
  }

  override fun onDestroyView() {
    super.onDestroyView()

    // Undoes the registration from onViewCreated before the WebView is destroyed.
    val taboolaJs = TaboolaJs.getInstance()
    taboolaJs.unregisterWebView(webViewPub as WebView)

    presenter?.detachView()
    removeWebView(view?.findViewById(R.id.webViewArticle))
    CustomApp.removeWebView(webViewPub)
    // webViewPub is removed from the app-level record and destroyed, then cleared so no later code
    // reaches a destroyed WebView.
    removeWebView(webViewPub)
    webViewPub = null
  }

  /**
   * Detaches the view from its parent before destroying it, so a destroyed WebView never stays in
   * a layout.
   */
  private fun removeWebView(view: View?) {
    if (view != null) {
      (view.parent as ViewGroup?)?.removeView(view)
      if (view is WebView) {
        view.removeAllViews()
        view.destroy()
      }
    }
  }

  companion object {

    /**
     * Stores the article, the pager index and whether this is the first page shown; initView reads
     * "isCurrent" and then clears it.
     */
    @JvmStatic
    fun newInstance(article: Article, index: Int, isCurrent: Boolean): ArticleFragment {
      val bundle = Bundle()
      bundle.putSerializable("article", article)
      bundle.putInt("index", index)
      bundle.putBoolean("isCurrent", isCurrent)

      val articleFragment = ArticleFragment()
      articleFragment.arguments = bundle
      return articleFragment
    }
  }
}
