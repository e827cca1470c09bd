package com.tallelia.apublic.data.model.content;

import java.io.Serializable;

/**
 * A section tab from the menu, kept in the preferences as Gson JSON. Its name is its title, its
 * alias its ipublic:// url, and its id the API path of its article list.
 */
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String title;
    private final String id;
    private final String type;
    private final String url;

    public Category(String title, String id, String type, String url) {
        this.title = title;
        this.id = id;
        this.type = type;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getAlias() {
        return url;
    }
}
