package com.tallelia.apublic.data.model.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuItem2 implements Serializable {

    /**
     * A fixed serialVersionUID, so stored instances deserialize only against a class declaring the
     * same value.
     */
    private static final long serialVersionUID = 1546844186745L;

    private ArrayList<MenuItem2> children;
    private String               name;
    private String               link;
    private String               icon;
    private String               color;
    private String               path;
    private String               url;
    private String               type;
    private boolean              visible;

    /**
     * visible arrives as a string, and only exactly "1" makes the item visible. "true", "0", "" or
     * null all give false.
     */
    public MenuItem2(String name,
                     String path,
                     String link,
                     String icon,
                     String color,
                     String visible,
                     String url,
                     String type,
                     ArrayList<MenuItem2> children) {
        this.name = name;
        this.path = path;
        this.link = link;
        this.icon = icon;
        this.color = color;
        this.children = children;
        this.url = url;
        this.type = type;

        // Les menus pointant vers ipublic://astro utilisent leur path comme url
        if(this.url != null && this.url.equals("ipublic://astro"))
            this.url = this.path;

        this.visible = "1".equals(visible);
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getLink() {
        return this.link;
    }

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public List<MenuItem2> getChildren() {
        // A null children list yields a new empty list on each call, so leaf items can be iterated
        // without a null check.
        return this.children != null ? this.children : new ArrayList<>();
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isHome() {
        // name must be non-null. The lower-cased comparison makes "Accueil" and "ACCUEIL" both
        // count as home.
        return "accueil".equals(this.name.toLowerCase());
    }
}
