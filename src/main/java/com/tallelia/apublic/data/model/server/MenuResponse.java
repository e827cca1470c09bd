/*
 * Models a menu configuration payload: a wrapper holding version data, webservice settings and a
 * tree of menu entries, where each entry may nest children. toMenuNode converts an entry and all
 * its descendants into MenuItem2 nodes by recursion, and getWebservices exposes the resize
 * setting. Callers go through getMenu, then getMenuEntries or getWebservices. There is no
 * constructor, so a missing menu key leaves getMenu returning null.
 */
package com.tallelia.apublic.data.model.server;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tallelia.apublic.data.model.content.MenuItem2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuResponse implements Serializable {

    @Expose
    @SerializedName("menu")
    private MenuData menu;

    public MenuData getMenu() {
        return menu;
    }

    public class MenuData implements Serializable {
        @Expose
        @SerializedName("data_version")
        private String dataVersion;
        @Expose
        @SerializedName("webservices")
        private MenuWebservices webservices;
        /**
         * Top-level entries; the JSON nests this list under a second menu key inside the outer
         * menu object.
         */
        @Expose
        @SerializedName("menu")
        private List<MenuEntry> menuEntries;

        public MenuWebservices getWebservices() {
            return webservices;
        }

        public List<MenuEntry> getMenuEntries() {
            return menuEntries;
        }

        public class MenuEntry implements Serializable {
            @Expose
            @SerializedName("id")
            private String id;
            @Expose
            @SerializedName("aliasmenu")
            private String aliasMenu;
            @Expose
            @SerializedName("title")
            private String title;
            @Expose
            @SerializedName("image_on")
            private String imageOn;
            @Expose
            @SerializedName("image_off")
            private String imageOff;
            @Expose
            @SerializedName("image_on_tab")
            private String imageOnTab;
            @Expose
            @SerializedName("image_off_tab")
            private String imageOffTab;
            @Expose
            @SerializedName("image_on_tv")
            private String imageOnTv;
            @Expose
            @SerializedName("image_off_tv")
            private String imageOffTv;
            @Expose
            @SerializedName("item_full_image")
            private String itemFullImage;
            @Expose
            @SerializedName("url")
            private String url;
            @Expose
            @SerializedName("type")
            private String type;
            @Expose
            @SerializedName("startDate")
            private String startDate;
            @Expose
            @SerializedName("end_date")
            private String endDate;
            @Expose
            @SerializedName("min_app_version")
            private String minAppVersion;
            @Expose
            @SerializedName("max_app_version")
            private String maxAppVersion;
            /**
             * Sub-entries of the same type, so the menu can be any depth; toMenuNodeTree walks
             * this list at every level.
             */
            @Expose
            @SerializedName("children")
            private List<MenuEntry> children;

            public MenuItem2 toMenuNode() {
                // Converting from this entry covers its whole subtree.
                return toMenuNodeTree(this);
            }

            /**
             * Builds bottom-up: each child's subtree is converted first and then passed as the
             * child list of the new node. children must be non-null at every level, because the
             * loop reads it directly, so a leaf needs an empty list. A root with two children that
             * each have one child makes five calls.
             */
            private MenuItem2 toMenuNodeTree(MenuEntry menuEntry) {
                ArrayList<MenuItem2> list = new ArrayList<>();
                for (MenuEntry child : menuEntry.children) {
                    list.add(toMenuNodeTree(child));
                }
                // Only title, url, id, the on/off images, the full image, the alias and the type are
                // carried over. Tab, tv, date and app-version fields are dropped.
                return new MenuItem2(menuEntry.title, menuEntry.url, menuEntry.id, menuEntry.imageOn, menuEntry.imageOff, menuEntry.itemFullImage, menuEntry.aliasMenu, menuEntry.type, list);
            }
        }

        public class MenuWebservices implements Serializable {
            @Expose
            @SerializedName("resize")
            private String resize;
            @Expose
            @SerializedName("cdn")
            private String cdn;

            /**
             * resize is the only webservice setting with an accessor; cdn is deserialized but not
             * read here.
             */
            public String getResize() {
                return resize;
            }
        }
    }
}
