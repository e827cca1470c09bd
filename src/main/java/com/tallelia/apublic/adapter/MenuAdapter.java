/*
 * Feeds a RecyclerView with a menu tree whose section rows (home items, view type 0) can be
 * collapsed to hide their children. Rows are read by flat position from the CollapsibleSectionMap.
 * A section's expand button toggles the section, notifies the inserted or removed range, rebinds
 * the section row and sets animatePending so that bind plays a rotate animation. setSelectedId and
 * setKiosqueConfig each trigger a full rebind. expandedItems is rebuilt on every section bind and
 * read by later child binds, so child styling depends on which section row was bound last.
 */
package com.tallelia.apublic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallelia.apublic.R;
import com.tallelia.apublic.custom.CollapsibleSectionMap;
import com.tallelia.apublic.custom.FontTextView;
import com.tallelia.apublic.data.model.content.Episode;
import com.tallelia.apublic.data.model.content.MenuItem2;
import com.tallelia.apublic.util.DisplayUtils;
import com.tallelia.apublic.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter {

    private final View.OnClickListener itemClickListener;
    private final Context context;
    /**
     * Flat view of the tree, and the source of positions, ids and counts. setData replaces it
     * without notifying the RecyclerView, so the caller must do that.
     */
    private CollapsibleSectionMap<MenuItem2, List<MenuItem2>> menuTree;
    /**
     * Children of the most recently bound section row. Child rows found here get a grey background
     * and plain text styling.
     */
    private ArrayList<MenuItem2> expandedItems = new ArrayList<>();
    /**
     * Set by an expand click and cleared by the first section bind that follows, so only that bind
     * animates the expand icon.
     */
    private boolean animatePending;

    public MenuAdapter(final Context context,
                       final CollapsibleSectionMap<MenuItem2, List<MenuItem2>> menuTree,
                       final View.OnClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.menuTree = menuTree;
        // Ids come from getItemId (the item's hashCode), so items with equal hash codes share an
        // id.
        this.setHasStableIds(true);
    }

    /**
     * Works on a clone of the given map and resyncs its sections, but does not notify observers.
     */
    public void setData(CollapsibleSectionMap<MenuItem2, List<MenuItem2>> data) {
        //noinspection unchecked
        this.menuTree = (CollapsibleSectionMap<MenuItem2, List<MenuItem2>>) data.clone();
        this.menuTree.syncSections();
    }

    /**
     * viewType is ignored, so section and child rows inflate the same layout and differ only in
     * how bindItem fills them. Row clicks go to the external listener, and expand-icon clicks go
     * to expandClickListener.
     */
    public MenuViewHolder createMenuViewHolder(ViewGroup viewGroup, int viewType) {
        MenuViewHolder holder = new MenuViewHolder(LayoutInflater
                .from(viewGroup.getContext()).inflate(R.layout.item_menu, viewGroup, false));
        holder.menuContainer.setOnClickListener(itemClickListener);
        holder.menuIconeExpend.setOnClickListener(this.expandClickListener);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((MenuViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createMenuViewHolder(viewGroup, i);
    }

    /**
     * Fills a row from the item at this flat position. Section rows set up the expand icon and
     * rebuild expandedItems. Child rows set their background from expandedItems. Every row then
     * shows either an image-only layout (isVisible) or an icon plus text.
     */
    public void bindItem(final MenuViewHolder holder, final int position) {
        final MenuItem2 menuItem = this.menuTree.getItemAt(position);

        int itemType = getItemViewType(position);
        if (itemType == 0) {
            // build expanded items list
            expandedItems = new ArrayList<>();
            for (MenuItem2 theme : menuItem.getChildren()) {
                expandedItems.add(theme);
            }

            // The expand control is shown only on tablets. On phones it is hidden, although its
            // state is still set.
            holder.menuIconeExpend.setVisibility(DisplayUtils.isTablet(context) ? View.VISIBLE : View.GONE);
            if (animatePending) {
                // The section has just been collapsed: grey tint, the "fermer" image, and a
                // rotation started 100 ms later. The other branch (just expanded) uses a violet
                // tint, the "ouvrir" image and an immediate reverse rotation.
                if (this.menuTree.isSectionCollapsed(menuItem)) {
                    holder.menuIconeExpend.setColorFilter(ContextCompat.getColor(context, R.color.gris30));
                    holder.menuIconeExpend.setImageResource(R.drawable.menu_expend_fermer);
                    holder.menuIconeExpend.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation myAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_hour);
                            holder.menuIconeExpend.startAnimation(myAnimation);
                        }
                    }, 100);
                } else {
                    holder.menuIconeExpend.setColorFilter(ContextCompat.getColor(context, R.color.violet));
                    holder.menuIconeExpend.setImageResource(R.drawable.menu_expend_ouvrir);
                    Animation myAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_trigo);
                    holder.menuIconeExpend.startAnimation(myAnimation);
                }
                // Only the first section bind after a click consumes the flag. Other section rows
                // rebound later take the static branch.
                animatePending = false;
            } else {
                // Clears any rotation left on a recycled holder before setting the static image
                // for the current collapsed state.
                holder.menuIconeExpend.clearAnimation();
                holder.menuIconeExpend.setImageResource(this.menuTree.isSectionCollapsed(menuItem) ? R.drawable.menu_expend_ouvrir : R.drawable.menu_expend_fermer);
            }
            // expandClickListener reads this tag to know which section to toggle.
            holder.menuIconeExpend.setTag(menuItem);
        } else {
            holder.menuIconeExpend.setVisibility(View.GONE);
            if (expandedItems.contains(menuItem)) {
                holder.menuContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.gris90));
            } else {
                holder.menuContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.blanc));
            }

            holder.menuIconeExpend.setVisibility(View.GONE);
        }
        boolean isExpanded = expandedItems.contains(menuItem);

        // The external click listener reads these two tags: the item and whether it was in
        // expandedItems at bind time.
        holder.menuContainer.setTag(R.id.tag_content, menuItem);
        holder.menuContainer.setTag(R.id.tag_info, isExpanded);
        // isVisible rows show only a background image loaded from getColor(). Text, icon and kiosk
        // block are hidden.
        if (menuItem.isVisible()) {
            holder.menuText.setVisibility(View.GONE);

            holder.menuIcone.setVisibility(View.GONE);
            holder.menuBackground.setVisibility(View.VISIBLE);

            holder.menuIcone.setImageDrawable(null);
            holder.menuKiosqueHolder.setVisibility(View.GONE);
            ImageLoader.loadImage(context, holder.menuBackground, menuItem.getColor());

    } else {
            holder.menuText.setVisibility(View.VISIBLE);
            holder.menuIcone.setVisibility(View.VISIBLE);
            holder.menuBackground.setVisibility(View.GONE);
            holder.menuText.setText(menuItem.getName());
            // Selected styling (bold, violet, getIcon image) applies only when the row is not in
            // expandedItems and its url equals selectedId. getUrl() must be non-null here, or
            // equals throws.
            if (!isExpanded) {
                if (menuItem.getUrl().equals(selectedId)) {
                    holder.menuText.setFont(context.getString(R.string.RalewayBold));
                    holder.menuText.setTextColor(ContextCompat.getColor(context, R.color.violet));
                    ImageLoader.loadImage(context, holder.menuIcone, menuItem.getIcon(), R.drawable.placeholder_icon);
                } else {
                    holder.menuText.setFont(context.getString(R.string.RalewayMedium));
                    holder.menuText.setTextColor(ContextCompat.getColor(context, R.color.gris20));
                    ImageLoader.loadImage(context, holder.menuIcone, menuItem.getColor(), R.drawable.placeholder_icon);
                }
            } else {
                holder.menuText.setFont(context.getString(R.string.RalewayMedium));
                holder.menuText.setTextColor(ContextCompat.getColor(context, R.color.gris20));
                ImageLoader.loadImage(context, holder.menuIcone, menuItem.getColor(), R.drawable.placeholder_icon);
            }


            // Only the row whose url matches this exact string shows the kiosk block, and its
            // cover loads only once setKiosqueConfig has been called.
            if (menuItem.getUrl().equals("ipublic://enkiosque")) {
                holder.menuKiosqueHolder.setVisibility(View.VISIBLE);
                if(kiosqueConfig != null) {
                    // Cover width is the menu width minus 100 dp, and height is 1.368 times that,
                    // truncated. For example, a 400 px menu at density 2 gives 400 − 200 = 200 px
                    // wide and 273 px high (273.6 truncated).
                    int width = (int) (context.getResources().getDimension(R.dimen.menuWidth) - DisplayUtils.dpToPx(100.0F, context.getResources()));
                    int height = (int) (width * 1.368);
                    String imageUrl = DisplayUtils.buildImageUrl(width, height, kiosqueConfig.getImageUrl(), context, true);
                    ImageLoader.loadImage(context, holder.menuKiosque, imageUrl, R.drawable.placeholder_medium);
                }
            } else {
                holder.menuKiosqueHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Episode supplying the kiosk cover image. It stays null until setKiosqueConfig is called.
     */
    private Episode kiosqueConfig;
    @Override
    public int getItemViewType(int position) {
        if (this.menuTree.getItemAt(position).isHome()) {
            return 0;
        }
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return this.menuTree.getItemAt(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return this.menuTree.getItemCount();
    }

    /**
     * Compared with each row's url to pick the selected row's styling.
     */
    private String selectedId;

    /**
     * Rebinds every row so the old selection loses its styling and the new one gains it.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public void setKiosqueConfig(Episode kiosqueConfig) {
        this.kiosqueConfig = kiosqueConfig;
        notifyDataSetChanged();
    }

    protected class MenuViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.menu_icone)
        ImageView menuIcone;

        @BindView(R.id.menu_image_background)
        ImageView menuBackground;

        @BindView(R.id.menu_image_kiosque)
        ImageView menuKiosque;

        @BindView(R.id.menu_image_kiosque_holder)
        View menuKiosqueHolder;

        @BindView(R.id.menu_text)
        FontTextView menuText;

        @BindView(R.id.menu_icone_expend)
        ImageView menuIconeExpend;


        @BindView(R.id.menuItemLayout)
        RelativeLayout menuContainer;


        public MenuViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * toggleSection returns true when the section is now collapsed. The pair from
     * getSectionPosition is used as the start position and count of its children, and the section
     * row itself sits just before them. For example, a section at position 2 with 3 children gives
     * (3, 3): rows 3–5 are removed or inserted and row 2 is rebound. The rebind runs in a later
     * layout pass, so animatePending, set after the notifications, is still seen by it.
     */
    private View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MenuItem2 section = (MenuItem2) v.getTag();
            boolean collapsed = MenuAdapter.this.menuTree.toggleSection(section);
            Pair<Integer, Integer> sectionPosition = MenuAdapter.this.menuTree.getSectionPosition(section);
            if (collapsed) {
                notifyItemRangeRemoved(sectionPosition.first, sectionPosition.second);
            } else {
                notifyItemRangeInserted(sectionPosition.first, sectionPosition.second);
            }
            notifyItemChanged(sectionPosition.first - 1);
            animatePending = true;
        }
    };
}
